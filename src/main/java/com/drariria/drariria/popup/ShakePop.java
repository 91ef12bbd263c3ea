/*
 * Shows a full-screen confirm/cancel popup and reports the answer as a SHAKE_ACTION broadcast:
 * SUCCEED for confirm, FAIL for cancel. The caller passes the Vibrator that both button handlers
 * stop. It is captured as a final parameter, and null is allowed because each handler checks it. A
 * dismissal without a button press runs the cancel click, so the vibration is stopped and FAIL is
 * sent in that case too.
 */
package com.drariria.drariria.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;

public class ShakePop {
    PopupWindow pw;
    Context context;
    private Intent intent;
    private TextView wantbyuNum;


    public ShakePop(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

    }

    public ShakePop(Context context) {
        this.context = context;
    }

    public void initPoputWindow(View parent, final Vibrator mVibrator) {
        View popupWindow;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindow = mInflater.inflate(R.layout.shake_pop, null, false);
        pw = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        pw.setBackgroundDrawable(null);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);

        Button sureBtn = (Button) popupWindow.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the listener before dismissing keeps this dismiss from running the
                // cancel click, which would send FAIL after SUCCEED.
                pw.setOnDismissListener(null);
                pw.dismiss();
                if (mVibrator != null) mVibrator.cancel();

                Intent mIntent = new Intent(ConstantValue.SHAKE_ACTION);
                mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
                context.sendBroadcast(mIntent);


            }
        });


        Button cancalBtn = (Button) popupWindow.findViewById(R.id.cancalBtn);
        cancalBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.setOnDismissListener(null);
                pw.dismiss();
                if (mVibrator != null) mVibrator.cancel();

                Intent mIntent = new Intent(ConstantValue.SHAKE_ACTION);
                mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
                context.sendBroadcast(mIntent);
            }
        });

        // 未选择就被关闭（如返回键）：按取消处理
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The cancel click clears this listener, cancels the vibrator if one was given and
                // broadcasts FAIL. Its own dismiss call comes while the popup is already closing.
                cancalBtn.performClick();
            }
        });

        pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


}
