/*
 * Shows a full-screen popup with three text choices. Each choice sets ConstantValue.ISTEST to true
 * and stores its own code in the static PhoneTestActivity.disPlayResult. It then starts
 * PhoneTestActivity and finishes the hosting activity. The choice reaches the next screen only
 * through that static field, not through the intent. The popup needs an Activity rather than a
 * plain Context because every choice calls finish on it. No broadcast is sent.
 */
package com.drariria.drariria.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drariria.drariria.R;
import com.drariria.drariria.activity.PhoneTestActivity;
import com.drariria.drariria.commen.ConstantValue;

public class ExitProgramPop {
    PopupWindow pw;
    Activity activity;
    private Intent intent;
    private TextView wantbyuNum;
    private TextView normalTxt, unDisPlayTxt, UnormalColorTxt;


    public ExitProgramPop(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;

    }

    public ExitProgramPop(Activity activity) {
        this.activity = activity;
    }

    public void initPoputWindow(View parent) {
        View popupWindow;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindow = mInflater.inflate(R.layout.exit_program_pop, null, false);
        pw = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);


        pw.setBackgroundDrawable(null);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);

        normalTxt = (TextView) popupWindow.findViewById(R.id.normalTxt);
        unDisPlayTxt = (TextView) popupWindow.findViewById(R.id.unDisPlayTxt);
        UnormalColorTxt = (TextView) popupWindow.findViewById(R.id.UnormalColorTxt);


        normalTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValue.ISTEST = true;
                // Here disPlayResult is set after startActivity, while the other two handlers set
                // it before. startActivity only queues the launch, and the new activity is created
                // after this handler returns, so the value is set by then either way.
                activity.startActivity(new Intent(activity, PhoneTestActivity.class));
                activity.finish();
                PhoneTestActivity.disPlayResult = 3;

            }
        });

        unDisPlayTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValue.ISTEST = true;
                PhoneTestActivity.disPlayResult = 1;
                activity.startActivity(new Intent(activity, PhoneTestActivity.class));
                activity.finish();
            }
        });

        UnormalColorTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValue.ISTEST = true;
                PhoneTestActivity.disPlayResult = 2;

                activity.startActivity(new Intent(activity, PhoneTestActivity.class));

                activity.finish();

            }
        });

        pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


}
