/*
 * Runs the same pass/fail camera check as the back-camera screen, but calls switchCamera on the
 * CameraContainer once during setup and broadcasts FRONTCAMERA_ACTION with FAIL or SUCCEED in the
 * ACTION extra. A button press sets isTesting, sends the result and finishes. Leaving without a
 * press sets ConstantValue.IS_FRONTCAMERA, broadcasts ONDESTROY and finishes from onStop. The back
 * key is blocked with a toast.
 */
package com.drariria.drariria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.popup.MToast;
import com.drariria.drariria.view.CameraContainer;
import com.example.mylogger.MLogger;


public class FrontCameraActivity extends BaseActivity {
	private CameraContainer mContainer;
	private Button fialBtn, passBtn;
	private TextView cameraNameTxt;
	private Context mContext;
	/**
	 * Guards onStop: once true, the stop that follows the result broadcast does not also send
	 * ONDESTROY.
	 */
	private boolean isTesting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		initView();
		setListener();
	}
	public void initView(){
		mContext = this;
		mContainer = (CameraContainer)findViewById(R.id.container);
		fialBtn = (Button)findViewById(R.id.fialBtn);
		passBtn = (Button)findViewById(R.id.passBtn);
		cameraNameTxt = (TextView)findViewById(R.id.cameraNameTxt);
		cameraNameTxt.setText("(\u524d\u7f6e\u6444\u50cf\u5934)");
		// Runs once, after the views are bound and before the listeners are attached.
		mContainer.switchCamera();
	}
	public void initData(){
	}
	public void setListener(){
		fialBtn.setOnClickListener(this);
		passBtn.setOnClickListener(this);
	}
	@Override
	public void handleMsg(Message msg){
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new  Intent(ConstantValue.FRONTCAMERA_ACTION);
		switch (v.getId()) {
		case R.id.fialBtn:
			// Set before finish() so the following onStop treats the exit as a reported result.
			isTesting = true;
			mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
			sendBroadcast(mIntent);
			finish();
			break;
		case R.id.passBtn:
			isTesting = true;
			mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
			sendBroadcast(mIntent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Swallows back presses with a toast so a result has to come from the buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			MToast.makeShortText(R.string.no_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		MLogger.e("---FrontCameraActivity----onResume--------");
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		MLogger.e("---FrontCameraActivity----onDestroy--------");
		// Sets the shared flag on every destroy, including after a reported result, whereas onStop
		// sets it only when no button was pressed.
		ConstantValue.IS_FRONTCAMERA = true;
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		MLogger.e("---FrontCameraActivity----onStart--------");
		super.onStart();
	}
	@Override
	protected void onRestart() {
		MLogger.e("---FrontCameraActivity----onRestart--------");
		super.onRestart();
	}
	@Override
	protected void onStop() {
		MLogger.e("---FrontCameraActivity----onStop--------");
		// A stop without a prior button press is reported as ONDESTROY and closes the screen.
		if(!isTesting){
			ConstantValue.IS_FRONTCAMERA = true;
			Intent mIntent = new  Intent(ConstantValue.ONDESTROY);
			sendBroadcast(mIntent);
			finish();
		}
		super.onStop();
	}
}
