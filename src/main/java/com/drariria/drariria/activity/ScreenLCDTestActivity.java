/*
 * Runs a full-screen colour test that keeps the display on and starts on red. Each tap on the
 * layout moves to the next colour: red, then green, blue and white. A tap on white opens an
 * ExitProgramPop anchored to the layout. The first tap sets isTesting. A stop before any tap
 * broadcasts ONDESTROY and finishes. A stop after a tap does nothing extra. Back presses are
 * blocked with a toast.
 */
package com.drariria.drariria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.popup.ExitProgramPop;
import com.drariria.drariria.popup.MToast;


public class ScreenLCDTestActivity extends BaseActivity {
	private Activity mContext;
	private RelativeLayout layout;
	/**
	 * Tap counter from 0 to 3: values 0, 1 and 2 pick the next colour, and 3 means white is
	 * showing.
	 */
	private int i = 0;
	private boolean isTesting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Requested before setContentView, because the platform only accepts window features
		// before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lcd_test);
		mContext = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
		setListener();
	}
	public void initView(){
		layout = (RelativeLayout)findViewById(R.id.lcdLayout);
		layout.setBackgroundColor(Color.RED);
	}
	public void initData(){
	}
	@Override
	protected void onStop() {
		if(!isTesting){
			Intent mIntent = new Intent(ConstantValue.ONDESTROY);
			sendBroadcast(mIntent);
			finish();
		}
		super.onStop();
	}
	public void setListener(){
		layout.setOnClickListener(this);
	}
	@Override
	public void handleMsg(Message msg) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lcdLayout:
			// Set on the first tap, so later stops no longer report ONDESTROY.
			isTesting = true;
			switch (i) {
			case 0:
				i++;
				layout.setBackgroundColor(Color.GREEN);
				break;
			case 1:
				i++;
				layout.setBackgroundColor(Color.BLUE);
				break;
			case 2:
				i++;
				layout.setBackgroundColor(Color.WHITE);
				break;
			// The counter stays at 3, so every further tap on white builds and shows another
			// popup.
			case 3:
				ExitProgramPop mExitProgramPop = new ExitProgramPop(mContext);
				mExitProgramPop.initPoputWindow(layout);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			MToast.makeShortText(R.string.no_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
