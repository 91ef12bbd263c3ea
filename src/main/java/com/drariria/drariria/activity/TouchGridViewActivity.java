/*
 * Builds a full-screen touch test whose grid counts depend on the exact screen resolution. A white
 * inner RelativeLayout is inset in the root layout, and an exit button is added at its bottom. The
 * result reaches PhoneTestActivity.screenSensitiveResult in two ways. The button gives 1. A
 * TOUCH_GRID_TEST broadcast whose name extra is "pass" gives 2. Both then open ScreenTestActivity
 * and finish. The receiver is registered in onCreate before the views are built and unregistered
 * in onDestroy. As on the other test screens, a stop without a result broadcasts ONDESTROY.
 */
package com.drariria.drariria.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.popup.MToast;
import com.drariria.drariria.utils.DensityUtil;
import com.example.mylogger.MLogger;
import com.google.android.gms.common.api.GoogleApiClient;

public class TouchGridViewActivity extends BaseActivity {
	public static String result = "2";
	private GoogleApiClient client;
	private Activity mContext;
	private int screenWidth,screenHeight;
	private RelativeLayout.LayoutParams mRelativeLayoutLp;
	/**
	 * Row and column counts. These defaults of 15 rows and 6 columns stay in effect for any
	 * resolution not matched in initView.
	 */
	private int NumY =15;
	private int NumX =6;
	private RelativeLayout mRootRelativeLayout;
	private RelativeLayout mRelativeLayout;
	int centerX;
	int centerY;
	private int sideWidth;
	private Button leaveBtn;
	/**
	 * Cell size in pixels: marginY is one row of the full height, and marginX is one column of the
	 * width left after both side strips.
	 */
	private int marginX, marginY;
	/**
	 * Half of the height left after one column (middleX) and half of the width left after one row
	 * (middleY); they size the inner layout.
	 */
	int middleX;
	int middleY;
	Point po=new Point();
	/**
	 * Set before finish() on either result path, so onStop does not also broadcast ONDESTROY.
	 */
	private boolean isTesting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_touch_gird_view_test);
		mContext = this;
		registerBoradcastReceiver();
		initView();
		setListener();

	}

	public void initView(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Each check needs an exact width-and-height match in pixels, and the checks are
		// independent, so at most one applies. The 1080x1920 case repeats the defaults.
		if(screenWidth==1600 && screenHeight==2560){
			NumY =16;
			NumX =10;
		}
		if(screenWidth==1440 && screenHeight==2560){
			NumY =16;
			NumX =9;
		}
		if(screenWidth==1536 && screenHeight==2048){
			NumY =16;
			NumX =12;
		}

		if(screenWidth==1080 && screenHeight==2048){
			NumY =16;
			NumX =8;
		}
		if(screenWidth==1080 && screenHeight==1920){
			NumY =15;
			NumX =6;
		}
		if(screenWidth==900 && screenHeight==1440){
			NumY =16;
			NumX =10;
		}
		if(screenWidth==800 && screenHeight==1280){
			NumY =15;
			NumX =10;
		}
		if(screenWidth==720 && screenHeight==1280){
			NumY =16;
			NumX =9;
		}
		if(screenWidth==480 && screenHeight==800){
			NumY =20;
			NumX =12;
		}
		if(screenWidth==480 && screenHeight==720){
			NumY =15;
			NumX =10;
		}
		if(screenWidth==360 && screenHeight==640){
			NumY =16;
			NumX =9;
		}
		if(screenWidth==320 && screenHeight==480){
			NumY =12;
			NumX =8;
		}
		// Side strip width, 40 dp converted to pixels by DensityUtil.dip2px.
		sideWidth = DensityUtil.dip2px(mContext, 40);
		// Integer division truncates. Example for 1080x1920 with a 120 px sideWidth: marginY =
		// 1920/15 = 128 and marginX = (1080-240)/6 = 140.
		marginY = screenHeight/NumY;
		marginX = (screenWidth - sideWidth*2)/NumX;
		MLogger.e("sideWidth--:"+sideWidth);
		MLogger.e("marginY--:"+marginY);
		MLogger.e("marginX--:"+marginX);
		// Continuing the example: middleX = (1920-140)/2 = 890 and middleY = (1080-128)/2 = 476.
		middleX = (screenHeight - marginX )/2;
		middleY = (screenWidth - marginY )/2;
		po.set(centerX, centerY);
		mRootRelativeLayout = (RelativeLayout)findViewById(R.id.mRootRelativeLayout);
		// Order matters: initRelativeLayout creates mRelativeLayout, which initButton then fills,
		// so swapping these calls would hand initButton a null layout.
		initRelativeLayout(mRootRelativeLayout);
		initButton(mRelativeLayout);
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
	private void initRelativeLayout(RelativeLayout relativelayout) {
		// Width is middleY - marginY - 8dp and height is middleX - sideWidth - 4dp. In the example
		// that is 348 px minus 8dp wide and 770 px minus 4dp high, offset by sideWidth+1dp from
		// the left and marginY+2dp from the top.
		mRelativeLayoutLp = new RelativeLayout.LayoutParams(middleY-marginY - DensityUtil.dip2px(mContext,8),middleX-sideWidth - DensityUtil.dip2px(mContext,4));
		mRelativeLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1002);
		mRelativeLayoutLp.addRule(RelativeLayout.LEFT_OF);
		MLogger.e("TouchGridPaintView.marginY:" + marginY);
		mRelativeLayoutLp.setMargins(sideWidth + DensityUtil.dip2px(mContext,1), marginY + DensityUtil.dip2px(mContext,2), 0, 0);
		mRelativeLayout = new RelativeLayout(mContext);
		mRelativeLayout.setBackgroundColor(getResources().getColor(R.color.white));

		relativelayout.addView(mRelativeLayout, mRelativeLayoutLp);

	}

	private void initAdTimeStringTxtView(RelativeLayout mRelativeLayout) {
		RelativeLayout.LayoutParams mTextViewLp =  new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTextViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Places the label one row height, minus 5dp, below the top of the layout it is added to.
		mTextViewLp.setMargins(0, screenHeight/ NumY - DensityUtil.dip2px(mContext,5), 0, 0);
		TextView mTextView = new TextView(mContext);
		mTextView.setTextColor(getResources().getColor(R.color.color35));
		mTextView.setTextSize(18f);
		mTextView.setText("\u624b\u52a8\u68c0\u6d4b");
		mRelativeLayout.addView(mTextView, mTextViewLp);
	}

	private void initAdTimeStringTxtView2(RelativeLayout mRelativeLayout) {
		RelativeLayout.LayoutParams mTextViewLp =  new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTextViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Evaluates as (screenHeight/NumY)*2, two row heights, for example 1920/15*2 = 256 px,
		// minus 5dp.
		mTextViewLp.setMargins(0, screenHeight/ NumY*2 - DensityUtil.dip2px(mContext,5), 0, 0);
		TextView mTextView = new TextView(mContext);
		mTextView.setTextColor(getResources().getColor(R.color.color36));
		mTextView.setTextSize(14f);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setText("\u89e6\u6478\u5e76\u6ed1\u52a8\u6216\u70b9\u51fb\u4f7f\u989c\u8272\u586b\u6ee1\u5bf9\u5e94\u7684\u683c\u5b50,\u6765\u68c0\u6d4b\u624b\u673a\u7075\u654f\u60c5\u51b5");
		mRelativeLayout.addView(mTextView, mTextViewLp);
	}

	private void initButton(RelativeLayout mRelativeLayout) {
		// The button is 90dp wide and one column minus 5 px high. It is centred at the bottom of
		// the inner layout, raised by one row minus 10dp.
		RelativeLayout.LayoutParams mButtonLp =  new  RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 90), marginX - 5);
		mButtonLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mButtonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mButtonLp.setMargins(0, 0, 0, screenHeight/ NumY - DensityUtil.dip2px(mContext,10));
		leaveBtn = new Button(mContext);
		leaveBtn.setTextColor(getResources().getColor(R.color.color36));
		leaveBtn.setTextSize(13f);
		leaveBtn.setGravity(Gravity.CENTER);
		leaveBtn.setText("\u9000\u51fa\u68c0\u6d4b");
		leaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit button records result 1 before moving on to the next screen.
				isTesting = true;
				PhoneTestActivity.screenSensitiveResult = 1;
				startActivity(new Intent(mContext, ScreenTestActivity.class));
				finish();
			}
		});
		mRelativeLayout.addView(leaveBtn, mButtonLp);
	}

	public void initData(){
	}
	public void setListener(){
	}
	@Override
	public void handleMsg(Message msg){
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an extra named "name" equal to "pass" counts. Any other value, or a missing
			// extra, is ignored.
			final String action = intent.getStringExtra("name");
			if ("pass".equals(action)) {
				isTesting = true;
				// A broadcast pass records result 2, the other value from the exit button's 1,
				// then continues like the button.
				PhoneTestActivity.screenSensitiveResult = 2;
				startActivity(new Intent(mContext, ScreenTestActivity.class));
				finish();
			}
		}
	};
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in onCreate, so the receiver is active for the
		// whole life of the activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConstantValue.TOUCH_GRID_TEST);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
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
