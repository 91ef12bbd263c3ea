/*
 * initPoputWindow inflates the layout, registers a receiver for ACTION_BATTERY_CHANGED, shows the
 * popup, and wires the row's click and the dismiss listener. Because that broadcast is sticky, the
 * receiver gets the current status right after registration, then each later change. A charging or
 * full status turns the row green, stops listening and starts a one-second MCountDownTimer. The
 * timer's finish closes the popup and sends the success broadcast. Other listed statuses only
 * switch the label through setFAIL. The popup, the receiver and the views are fields shared by the
 * click handler, the receiver and the timer.
 */
package com.drariria.drariria.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;

/**
 * Full-screen popup that listens for battery broadcasts and reports on electricize_action: succeed
 * once charging or a full battery is seen, fail when the row is tapped or the back key closes it.
 */
public class ElectricizePop {
    PopupWindow pw;
    Context mContext;
    private Intent intent;
    private TextView wantbyuNum;
    private RelativeLayout electricizetRL;
    private TextView electricizeState;
    private ImageView electricizeRightImg;


    public ElectricizePop(Context context, Intent intent) {
        this.mContext = context;
        this.intent = intent;

    }

    public ElectricizePop(Context context) {
        this.mContext = context;
    }

    public void initPoputWindow(View parent) {
        View popupWindow;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindow = mInflater.inflate(R.layout.electricize_pop, null, false);
        pw = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The receiver stays registered until a tap, a charging status, the timer's finish or a
        // dismissal by the back key. Unregistering a receiver that is no longer registered throws
        // IllegalArgumentException, so every unregister below is wrapped.
        mContext.registerReceiver(mbatteryReceiver, mIntentFilter);


        pw.setBackgroundDrawable(null);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);


        // The receiver was registered without a handler, so onReceive runs on the main thread. It
        // therefore cannot run until this method returns, and by then these view fields are set.
        electricizetRL = (RelativeLayout) popupWindow.findViewById(R.id.electricizetRL);
        electricizeState = (TextView) popupWindow.findViewById(R.id.electricizeState);
        electricizeRightImg = (ImageView) popupWindow.findViewById(R.id.electricizeRightImg);
        pw.showAtLocation(parent, Gravity.CENTER, 0, 0);

        electricizetRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    mContext.unregisterReceiver(mbatteryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Removing the dismiss listener first stops onDismiss from clicking this row a
                // second time, so only one FAIL broadcast goes out.
                pw.setOnDismissListener(null);
                pw.dismiss();

                Intent mIntent = new Intent(ConstantValue.ELECTRICIZE_ACTION);
                mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
                mContext.sendBroadcast(mIntent);
            }
        });

        // 未出结果就被关闭（如返回键）：按点击不正常处理
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                electricizetRL.performClick();
            }
        });


    }

    /**
     * Switches the label to the failure text in color37 and hides the check image. The popup stays
     * open and the receiver stays registered, so a later charging status can still switch to
     * success.
     */
    private void setFAIL() {
        electricizeState.setText("\u4e0d\u6b63\u5e38");
        electricizeState.setTextColor(mContext.getResources().getColor(R.color.color37));
        electricizeRightImg.setVisibility(View.GONE);
    }

    private BroadcastReceiver mbatteryReceiver = new BroadcastReceiver() {

        // setBackground, called on the row below, needs API 16, which this annotation records.
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // 充电中或已充满：显示正常，稍后返回成功结果
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {

                    try {
                        mContext.unregisterReceiver(mbatteryReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 成功结果将由定时器发出，此后关闭不再算作失败
                    pw.setOnDismissListener(null);

                    electricizetRL.setBackground(mContext.getResources().getDrawable(R.drawable.button_corners_bg_green));
                    electricizeState.setText("\u6b63\u5e38");
                    electricizeState.setTextColor(mContext.getResources().getColor(R.color.color40));
                    electricizeRightImg.setVisibility(View.VISIBLE);

                    // MCountDownTimer takes seconds: 1 becomes 1000 ms, so the green state stays
                    // visible for about a second before onFinish runs.
                    MCountDownTimer mCo = new MCountDownTimer(1);
                    mCo.start();

                } else if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {

                    setFAIL();

                } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {

                    setFAIL();

                } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {

                    setFAIL();
                } else if (status == 6) {

                    setFAIL();
                }
            }
        }
    };

    /**
     * Counts down a whole number of seconds. onTick does nothing, so only onFinish has an effect.
     */
    public class MCountDownTimer extends CountDownTimer {

        public MCountDownTimer(long millisInFuture) {
            // Converts seconds to milliseconds and ticks once per second. For example,
            // MCountDownTimer(1) runs 1000 ms in total.
            super(millisInFuture * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // onReceive already cleared the dismiss listener, so this dismiss sends no FAIL. It
            // also unregistered the receiver, so the unregister below throws and the catch absorbs
            // it.
            pw.dismiss();
            try {
                mContext.unregisterReceiver(mbatteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent mIntent = new Intent(ConstantValue.ELECTRICIZE_ACTION);
            mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
            mContext.sendBroadcast(mIntent);
        }
    }
}
