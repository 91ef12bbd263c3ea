/*
 * Shows the display's height and width, then waits for the start button, which closes this screen
 * and opens TouchGridViewActivity. The isTesting flag links onClick and onStop. Leaving through
 * the button sets it first, so only other ways of stopping, such as moving to the background,
 * broadcast ONDESTROY and finish this screen. The back key is swallowed with a short toast.
 */
package com.drariria.drariria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.popup.MToast;

public class TouchTestActivity extends BaseActivity {
    private TextView text;
    private Button beginBtn;
    private Context mContext;

    /**
     * Set only by the start button; it tells onStop that this stop is the hand-off to the grid
     * test.
     */
    private boolean  isTesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_test);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        mContext = this;

        beginBtn= (Button) findViewById(R.id.beginBtn);
        text= (TextView) findViewById(R.id.text);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        text.setText("高:" + wm.getDefaultDisplay().getHeight() + "  " + "宽:" + wm.getDefaultDisplay().getWidth());
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        beginBtn.setOnClickListener(this);
    }

    @Override
    public void handleMsg(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beginBtn:
                // Must be set before finish(), which leads to onStop, so that no ONDESTROY
                // broadcast goes out for this planned exit.
                isTesting = true;
                finish();
                startActivity(new Intent(mContext, TouchGridViewActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // Any stop not caused by the start button ends the test: ONDESTROY is broadcast and this
        // screen closes instead of resuming later.
        if(!isTesting){
            Intent mIntent = new Intent(ConstantValue.ONDESTROY);
            sendBroadcast(mIntent);
            finish();
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses by returning true, so the test can't be left this way; other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MToast.makeShortText(R.string.no_back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
