/*
 * Shows a full-screen confirm/cancel popup and reports the user's answer as a CALL_ACTION
 * broadcast whose ACTION extra is SUCCEED for the confirm button and FAIL for the cancel button.
 * Callers build it with a context and then call initPoputWindow with a parent view. The same
 * context inflates the layout and sends the broadcast. Any dismissal without a button press is
 * routed through the cancel button, so it still reports FAIL.
 */
package com.drariria.drariria.popup;

import android.content.Context;
import android.content.Intent;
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

public class CallPop {
    PopupWindow pw;
    private Intent intent;
    Context context;
    private TextView wantbyuNum;

    public CallPop(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

    }

    public CallPop(Context context) {
        this.context = context;
    }

    public void initPoputWindow(View parent) {
        View popupWindow;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindow = mInflater.inflate(R.layout.call_pop, null, false);
        pw = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        pw.setBackgroundDrawable(null);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);

        Button sureBtn = (Button) popupWindow.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the listener before dismissing keeps this dismiss from running the
                // cancel click, which would send a FAIL broadcast right after this SUCCEED.
                pw.setOnDismissListener(null);
                pw.dismiss();

                Intent mIntent = new Intent(ConstantValue.CALL_ACTION);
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

                Intent mIntent = new Intent(ConstantValue.CALL_ACTION);
                mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
                context.sendBroadcast(mIntent);

            }
        });

        // 未选择就被关闭（如返回键）：按取消处理
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The cancel click clears this listener and broadcasts FAIL. Its own dismiss call
                // comes while the popup is already closing.
                cancalBtn.performClick();
            }
        });

        pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


}
