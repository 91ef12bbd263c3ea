/*
 * Shows the device model and the total internal memory, and opens PhoneTestActivity when the start
 * image is tapped, finishing itself. Back uses a two-press exit: the first press shows a toast and
 * records the time, and a second press within 2000 ms calls AppContext.getInstance().AppExit().
 */
package com.drariria.drariria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drariria.drariria.R;
import com.drariria.drariria.utils.FilesUtil;

public class StartTestActivity extends BaseActivity {
	private Context mContext;
	private TextView phoneTypeTxt,memoryTxt;
	private ImageView startTestImg;
	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always falls outside the 2000 ms window.
	 */
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		initView();
		setListener();
	}
	public void initView(){
		mContext = this;
		phoneTypeTxt = (TextView)findViewById(R.id.phoneTypeTxt);
		memoryTxt = (TextView)findViewById(R.id.memoryTxt);
		startTestImg = (ImageView)findViewById(R.id.startTestImg);
		memoryTxt.setText(FilesUtil.getTotalInternalMemorySize(mContext));
		// The substring match is case-sensitive, so only manufacturer strings containing exactly
		// these spellings show the model alone. All others show manufacturer and model joined by a
		// space.
		if(Build.MANUFACTURER.contains("HUAWEI") || Build.MANUFACTURER.contains("vivo") || Build.MANUFACTURER.contains("oppo")){
			phoneTypeTxt.setText(Build.MODEL);
		}else{
			phoneTypeTxt.setText(Build.MANUFACTURER + " " + Build.MODEL);
		}
	}
	public void initData(){
	}
	public void setListener(){
		startTestImg.setOnClickListener(this);
	}
	@Override
	public void handleMsg(Message msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startTestImg:
			startActivity(new Intent(mContext, PhoneTestActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at time t stores t, and a second press before t+2000 ms exits. A
			// press after that shows the toast again and resets the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						"\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}else {
				AppContext.getInstance().AppExit();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
