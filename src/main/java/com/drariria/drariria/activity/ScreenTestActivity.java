/*
 * Shows an intro screen whose begin button opens ScreenLCDTestActivity and closes this screen. The
 * isTesting flag tells onStop whether the user left through that button. A stop without it
 * broadcasts ONDESTROY and finishes. Back presses are swallowed with a toast.
 */
package com.drariria.drariria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.popup.MToast;


public class ScreenTestActivity extends BaseActivity {
	private Context mContext;
	private Button beginBtn;
	private boolean isTesting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_test);
		initView();
		setListener();
	}
	public void initView(){
		mContext = this;
		beginBtn = (Button)findViewById(R.id.beginBtn);
	}
	public void initData(){
	}
	public void setListener(){
		beginBtn.setOnClickListener(this);
	}
	@Override
	public void handleMsg(Message msg) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beginBtn:
			// Set before finish() so the resulting onStop does not broadcast ONDESTROY while the
			// LCD test takes over.
			isTesting = true;
			startActivity(new Intent(mContext, ScreenLCDTestActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		// Only an exit that did not go through the begin button counts as abandoning the test.
		if(!isTesting){
			Intent mIntent = new Intent(ConstantValue.ONDESTROY);
			sendBroadcast(mIntent);
			finish();
		}
		super.onStop();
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
