/*
 * Runs a sequential self-test of the device's hardware items, in a fixed order from shake through
 * display, and then uploads the pass or fail results. Each item is started by its start or open
 * method. Its outcome always arrives as a broadcast carrying a SUCCEED or FAIL extra, sent by a
 * PercentageNumCountDownTimer when its time runs out, by the start method itself, or by another
 * part of the app. MReceiver handles each broadcast: it stores the result, cancels the running
 * timer, repaints the rows through setTestSucceed or setTestFail, advances the percentage and
 * starts the next item, so its branches form the chain. Items that leave this screen set an is…
 * flag so that onStop does not reset and finish the activity while the user is away. reTest
 * returns every field and row to the start state for a new run.
 */
package com.drariria.drariria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drariria.drariria.R;
import com.drariria.drariria.commen.ConstantValue;
import com.drariria.drariria.popup.CallPop;
import com.drariria.drariria.popup.ElectricizePop;
import com.drariria.drariria.popup.LoadingDialog;
import com.drariria.drariria.popup.MToast;
import com.drariria.drariria.popup.ShakePop;
import com.drariria.drariria.utils.DensityUtil;
import com.drariria.drariria.utils.FilesUtil;
import com.drariria.drariria.utils.NetworkUtil;
import com.drariria.drariria.utils.PhoneState;
import com.ant.liao.GifView;
import com.example.mylogger.MLogger;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * handleMsg, initView, initData and setListener override BaseActivity hooks, and getData, used by
 * uploadData, also comes from a superclass; responses to getData come back through handleMsg keyed
 * by the message's what value.
 */
public class PhoneTestActivity extends BaseActivity {
	private TextView percentageNumTxt;//百分比数字文本
	private TextView percentageTxt;
	private Context mContext;
	private GifView gif;
	private int screenWidth;
	private int screenHeight;
	private GifDrawable gifDrawable;//gif加载器
	private Button nextBtn;//下一步
	private ImageView backImg;

	/**
	 * One icon per test row. The row under test shows the shared gifDrawable animation, and a
	 * finished row shows a static pass or error icon.
	 */
	private GifImageView shakeImg;
	private GifImageView microphoneImg;
	private GifImageView loudspeakerImg;
	private GifImageView GPSImg;
	private GifImageView compassImg;
	private GifImageView wifiImg;
	private GifImageView speedUpImg;
	private GifImageView gyroscopeImg;
	private GifImageView flashlightImg;
	private GifImageView frontCameraImg;
	private GifImageView receiverImg;
	private GifImageView backCameraImg;
	private GifImageView callImg;
	private GifImageView electricizeImg;
	private GifImageView screenSensitiveImg;
	private GifImageView displayImg;


	/**
	 * Status labels per row: "未检测" after a reset, "检测中" while the row runs, then "正常" or "不正常"
	 * once its broadcast arrives.
	 */
	private TextView shakeTxt;
	private TextView microphoneTxt;
	private TextView loudspeakerTxt;
	private TextView GPSTxt;
	private TextView compassTxt;
	private TextView wifiTxt;
	private TextView speedUpTxt;
	private TextView gyroscopeTxt;
	private TextView flashlightTxt;
	private TextView frontCameraTxt;
	private TextView receiverTxt;
	private TextView backCameraTxt;
	private TextView callTxt;
	private TextView electricizeTxt;
	private TextView screenSensitiveTxt;
	private TextView displayTxt;


	/**
	 * Each row has two connector views, name1 and name2, whose background becomes color35 once the
	 * row has a result and color36 again on reset.
	 */
	private TextView shake1;
	private TextView shake2;
	private TextView microphone1;
	private TextView microphone2;
	private TextView loudspeaker1;
	private TextView loudspeaker2;
	private TextView GPS1;
	private TextView GPS2;
	private TextView compass1;
	private TextView compass2;
	private TextView wifi1;
	private TextView wifi2;
	private TextView speedUp1;
	private TextView speedUp2;
	private TextView gyroscope1;
	private TextView gyroscope2;
	private TextView flashlight1;
	private TextView flashlight2;
	private TextView frontCamera1;
	private TextView frontCamera2;
	private TextView receiver1;
	private TextView receiver2;
	private TextView backCamera1;
	private TextView backCamera2;
	private TextView call1;
	private TextView call2;
	private TextView electricize1;
	private TextView electricize2;
	private TextView screenSensitive1;
	private TextView screenSensitive2;

	/**
	 * Pass or fail per item, posted by uploadData. Each is assigned only when that item's
	 * broadcast is handled in MReceiver.
	 */
	private boolean shakeResult;
	private boolean microphoneResult;
	private boolean loudspeakerResult;
	private boolean GPSResult;
	private boolean compassResult;
	private boolean wifiResult;
	private boolean speedUpResult;
	private boolean gyroscopeResult;
	private boolean flashlightResult;
	private boolean frontCameraResult;
	private boolean receiverResult;
	private boolean callResult;
	private boolean electricizeResult;
	private boolean backCameraResult;
	/**
	 * Touch-test outcome read in onResume: 2 counts as a pass and any other value as a fail. It is
	 * public static so it can be written from outside this instance; reTest puts it back to 1.
	 */
	public static int screenSensitiveResult = 1;
	/**
	 * Boolean form of the touch result that uploadData sends; set by the SCREENSENSITIVE_ACTION
	 * branch of the receiver.
	 */
	private boolean screenSensitiveResults;
	/**
	 * Display outcome read in onResume, where 3 counts as a pass; uploadData sends this int as it
	 * stands. reTest resets it to 0.
	 */
	public static int disPlayResult = 0;

	private boolean isPlay = false;//声音播放标记

	private Vibrator mVibrator;

	/**
	 * Created and started by startMicTest, then stopped, released and nulled by the flag-2 finish
	 * of PercentageNumCountDownTimer or nulled by the thread itself when setup throws.
	 */
	private RecordThread mRecordThread;//录音线程对象

	private TextView testingTxt;
	private TextView testCompleteTxt;
	private AudioManager audioManager;

	/**
	 * Index given to setStreamVolume for the music stream in both the loudspeaker and earpiece
	 * tests.
	 */
	private int presentVoiceValue = 100;//当前音量
	private MediaPlayer mediaPlayer;

	private MReceiver mReceiver;

	WifiManager wifiManager;
	/**
	 * Value returned by openWifi when the Wi-Fi test starts; the flag-6 timer reads it about 1200
	 * ms later to choose SUCCEED or FAIL.
	 */
	private boolean isWifiOpen = false;

	/**
	 * Serves as both the percentage step per item and the timer length:
	 * PercentageNumCountDownTimer multiplies it by 200 ms, so 6 gives a 1200 ms run with a tick
	 * every 200 ms.
	 */
	private int timeNum = 6;//每个检测项的检测完成所需时间

	private TextView resurveyTxt;//重新检测
	private ScrollView mScrollView;
	/**
	 * Y offset the receiver scrolls to at the start of each broadcast; 80 is added after each
	 * handled broadcast, so successive results scroll to 50, 130, 210 and so on.
	 */
	private int scrollViewNum = 50;

	/**
	 * Wait flags set while another screen is in front (GPS settings, camera screens, touch test,
	 * call). While any of them is true, onStop keeps the activity alive instead of resetting and
	 * finishing it.
	 */
	private boolean isGPS = false;
	private boolean isFrontCamera = false;
	private boolean isBackCamera = false;
	private boolean isScreenSensitive = false;
	private boolean isDisplay = false;
	private boolean isCall = false;

	/**
	 * Percentage reached at the last finished row. It starts at 8, the value the shake row is
	 * given, and every later row adds timeNum to it.
	 */
	private int nextNum = 8;
	/**
	 * Whether a default accelerometer exists; set by startGSensorTest and read by the flag-7 timer
	 * finish.
	 */
	private boolean isGSensor = false;

	/**
	 * The one running per-item timer. Every receiver branch cancels and nulls it before starting
	 * the next item, so the finished item's onFinish cannot send a second result.
	 */
	private PercentageNumCountDownTimer mPercentageNumCountDownTimer;

	/**
	 * Blinks the testingTxt colour; only one instance should run at a time, which is why onClick
	 * cancels the old one before creating another.
	 */
	private MCountDownTimer mCountDownTimer;//测试文本动画

	/**
	 * Whether a default gyroscope exists; set by startGYRSensorTest and read by the flag-8 timer
	 * finish.
	 */
	private boolean isGYRSensor = false;

	/**
	 * Set by openFlashlight when torch mode was applied; read by the flag-9 timer finish after
	 * closeFlashlight runs.
	 */
	private boolean isFlashLight = false;
	/**
	 * Camera opened by openFlashlight and released by closeFlashlight; the front and back camera
	 * branches of the receiver also release and null it if it is still set.
	 */
	private Camera mCamera;

	/**
	 * Set by openFrontFacingCameraGingerbread and read by the flag-10 timer finish.
	 */
	private boolean isOpenFrontCamera = false;

	private boolean isOpenBackCamera = false;

	/**
	 * cToken taken from the upload response and appended to the web page URL.
	 */
	private String tokenStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because setListener and initData both use the views it looks up;
		// initData then registers the receiver and starts the test sequence.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_test);
		MLogger.e("---BaseActivity----onCreate--------");
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		// These flags live in ConstantValue and are shared across the app, so every new instance
		// clears both camera flags before any test runs.
		ConstantValue.IS_BACKCAMERA= false;
		ConstantValue.IS_FRONTCAMERA= false;
		mContext = PhoneTestActivity.this;
		// If loading fails, gifDrawable stays null; every later setImageDrawable that uses it sits
		// in a try block.
		try {
			/**
			 * 加载gif
			 */
			gifDrawable = new GifDrawable(getResources(), R.drawable.testinggif);
		} catch (IOException e) {
			e.printStackTrace();
		}

		shakeImg = (GifImageView) findViewById(R.id.shakeImg);//震动传感器
		microphoneImg = (GifImageView) findViewById(R.id.microphoneImg);//麦克风
		loudspeakerImg = (GifImageView) findViewById(R.id.loudspeakerImg);
		GPSImg = (GifImageView) findViewById(R.id.GPSImg);
		compassImg = (GifImageView) findViewById(R.id.compassImg);//指南针
		wifiImg = (GifImageView) findViewById(R.id.wifiImg);//wifi
		speedUpImg = (GifImageView) findViewById(R.id.speedUpImg);
		gyroscopeImg = (GifImageView) findViewById(R.id.gyroscopeImg);//陀螺仪
		flashlightImg = (GifImageView) findViewById(R.id.flashlightImg);
		frontCameraImg = (GifImageView) findViewById(R.id.frontCameraImg);//前置摄像头
		receiverImg = (GifImageView) findViewById(R.id.receiverImg);
		backCameraImg = (GifImageView) findViewById(R.id.backCameraImg);
		callImg = (GifImageView) findViewById(R.id.callImg);//通话
		electricizeImg = (GifImageView) findViewById(R.id.electricizeImg);//充电
		screenSensitiveImg = (GifImageView) findViewById(R.id.screenSensitiveImg);
		displayImg = (GifImageView) findViewById(R.id.displayImg);
		backImg = (ImageView) findViewById(R.id.backImg);

		microphoneTxt = (TextView) findViewById(R.id.microphoneTxt);
		shakeTxt = (TextView) findViewById(R.id.shakeTxt);//震动传感器
		loudspeakerTxt = (TextView) findViewById(R.id.loudspeakerTxt);
		GPSTxt = (TextView) findViewById(R.id.GPSTxt);
		compassTxt = (TextView) findViewById(R.id.compassTxt);//指南针
		wifiTxt = (TextView) findViewById(R.id.wifiTxt);//wifi
		speedUpTxt = (TextView) findViewById(R.id.speedUpTxt);
		gyroscopeTxt = (TextView) findViewById(R.id.gyroscopeTxt);//陀螺仪
		flashlightTxt = (TextView) findViewById(R.id.flashlightTxt);
		frontCameraTxt = (TextView) findViewById(R.id.frontCameraTxt);//前置摄像头
		receiverTxt = (TextView) findViewById(R.id.receiverTxt);
		backCameraTxt = (TextView) findViewById(R.id.backCameraTxt);
		callTxt = (TextView) findViewById(R.id.callTxt);//通话
		electricizeTxt = (TextView) findViewById(R.id.electricizeTxt);//充电
		screenSensitiveTxt = (TextView) findViewById(R.id.screenSensitiveTxt);
		displayTxt = (TextView) findViewById(R.id.displayTxt);

		microphone1 = (TextView) findViewById(R.id.microphone1);
		shake1 = (TextView) findViewById(R.id.shake1);//震动传感器
		loudspeaker1 = (TextView) findViewById(R.id.loudspeaker1);
		GPS1 = (TextView) findViewById(R.id.GPS1);
		compass1 = (TextView) findViewById(R.id.compass1);//指南针
		wifi1 = (TextView) findViewById(R.id.wifi1);//wifi
		speedUp1 = (TextView) findViewById(R.id.speedUp1);
		gyroscope1 = (TextView) findViewById(R.id.gyroscope1);//陀螺仪
		flashlight1 = (TextView) findViewById(R.id.flashlight1);
		frontCamera1 = (TextView) findViewById(R.id.frontCamera1);//前置摄像头
		receiver1 = (TextView) findViewById(R.id.receiver1);
		backCamera1 = (TextView) findViewById(R.id.backCamera1);
		call1 = (TextView) findViewById(R.id.call1);//通话
		electricize1 = (TextView) findViewById(R.id.electricize1);//充电
		screenSensitive1 = (TextView) findViewById(R.id.screenSensitive1);

		microphone2 = (TextView) findViewById(R.id.microphone2);
		shake2 = (TextView) findViewById(R.id.shake2);//震动传感器
		loudspeaker2 = (TextView) findViewById(R.id.loudspeaker2);
		GPS2 = (TextView) findViewById(R.id.GPS2);
		compass2 = (TextView) findViewById(R.id.compass2);//指南针
		wifi2 = (TextView) findViewById(R.id.wifi2);//wifi
		speedUp2 = (TextView) findViewById(R.id.speedUp2);
		gyroscope2 = (TextView) findViewById(R.id.gyroscope2);//陀螺仪
		flashlight2 = (TextView) findViewById(R.id.flashlight2);
		frontCamera2 = (TextView) findViewById(R.id.frontCamera2);//前置摄像头
		receiver2 = (TextView) findViewById(R.id.receiver2);
		backCamera2 = (TextView) findViewById(R.id.backCamera2);
		call2 = (TextView) findViewById(R.id.call2);//通话
		electricize2 = (TextView) findViewById(R.id.electricize2);//充电
		screenSensitive2 = (TextView) findViewById(R.id.screenSensitive2);

		percentageTxt = (TextView) findViewById(R.id.percentageTxt);
		testCompleteTxt = (TextView) findViewById(R.id.testCompleteTxt);
		percentageNumTxt = (TextView) findViewById(R.id.percentageNumTxt);
		testCompleteTxt.setVisibility(View.INVISIBLE);
		testingTxt = (TextView) findViewById(R.id.testingTxt);

		resurveyTxt = (TextView) findViewById(R.id.resurveyTxt);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);

		resurveyTxt.setVisibility(View.INVISIBLE);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setVisibility(View.INVISIBLE);
		// Raw screen size from the default display; the width sizes the banner GIF below.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		MLogger.e("screenWidth:" + screenWidth);
		gif = (GifView) findViewById(R.id.gif);
		gif.setGifImage(R.drawable.testing);
		// The banner spans the full screen width and is 104 dp tall, converted to pixels for the
		// current density.
		gif.setShowDimension(screenWidth, DensityUtil.dip2px(mContext, 104));
		MLogger.e("DensityUtil.dip2px(mContext, 104):" + DensityUtil.dip2px(mContext, 104));
		/**
		 * 设置加载方式:先加载后显示、边加载边显示、只显示第一帧再显示
		 */
		gif.setGifImageType(GifView.GifImageType.COVER);

		// The static icon is replaced at once by the animation because the shake row is the first
		// item and starts in the testing state.
		shakeImg.setImageResource(R.drawable.right_green_ic);//设置播放资源
		try {
			shakeImg.setImageDrawable(gifDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When ISTEST is already set, the finished controls are shown instead of the blinking
		// header; initData still starts a new run afterwards in either case.
		if (ConstantValue.ISTEST) {

			percentageTxt.setVisibility(View.INVISIBLE);
			testingTxt.setVisibility(View.INVISIBLE);
			percentageNumTxt.setVisibility(View.INVISIBLE);
			testCompleteTxt.setVisibility(View.VISIBLE);
			resurveyTxt.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);

		} else {
			/**
			 * 加载测试文本动画
			 */
			mCountDownTimer = new MCountDownTimer(1);
			mCountDownTimer.start();
		}
	}

	@Override
	public void initData() {
		/**
		 * 注册广播接收者
		 */
		registerMReceiver();

		/**
		 * 开启定时器准备开始检测
		 */
		StartTestCountDownTimer mStartTestCountDownTimer = new StartTestCountDownTimer(3);
		// Argument 3 gives a 300 ms delay before the shake item starts.
		mStartTestCountDownTimer.start();
	}

	@Override
	public void setListener() {
		// The activity is its own click listener; onClick dispatches on the view id.
		backImg.setOnClickListener(this);
		resurveyTxt.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void handleMsg(Message msg) {
		// The response body is read before the switch and is used only by the 1000 case.
		String json = msg.getData().getString("json");
		switch (msg.what) {
			// 1000 is the same what value uploadData passes to getData, which is how the upload
			// response is told apart.
			case 1000:
				MLogger.i("---检测数据上传返回的结果--" + json);
				try {
					// A response without a cToken string throws JSONException, and the catch below
					// shows the service-error toast instead of navigating.
					tokenStr = new JSONObject(json).getString("cToken");
					Intent mInten = new Intent(mContext, WebViewActivity.class);
					// The token is appended as a query parameter, e.g. GO_TO_H5_TEST + "?cToken="
					// + token, and the web screen replaces this one through finish().
					mInten.putExtra("URL", ConstantValue.GO_TO_H5_TEST + "?cToken=" + tokenStr);
					startActivity(mInten);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					MToast.makeShortText(R.string.service_anomaly);
				}
				// Runs on both the success and the error path, so the dialog opened by uploadData
				// is always closed when a response arrives.
				LoadingDialog.closeProgressDialog();
				break;
		}

	}

	/**
	 * 上传检测数据
	 */
	private void uploadData() {

		// The dialog is shown before the network check; the no-network branch closes it itself,
		// and a response closes it in handleMsg.
		LoadingDialog.showProgressDialog(mContext, "");
		if (NetworkUtil.isNetwork(mContext)) {
			// Collects every per-item result plus phone model, total internal memory and IMEI into
			// one JSON object.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("shakeResult", shakeResult);
				jsonObject.put("microphoneResult", microphoneResult);
				jsonObject.put("loudspeakerResult", loudspeakerResult);
				jsonObject.put("GPSResult", GPSResult);
				jsonObject.put("compassResult", compassResult);
				jsonObject.put("wifiResult", wifiResult);
				jsonObject.put("speedUpResult", speedUpResult);
				jsonObject.put("gyroscopeResult", gyroscopeResult);
				jsonObject.put("flashlightResult", flashlightResult);
				jsonObject.put("frontCameraResult", frontCameraResult);
				jsonObject.put("receiverResult", receiverResult);
				jsonObject.put("callResult", callResult);
				jsonObject.put("electricizeResult", electricizeResult);
				jsonObject.put("backCameraResult", backCameraResult);
				jsonObject.put("screenSensitiveResults", screenSensitiveResults);
				jsonObject.put("displayResult", disPlayResult);
				jsonObject.put("phoneModel", PhoneState.getPhoneModel());
				jsonObject.put("memory", FilesUtil.getTotalInternalMemorySize(mContext));
				jsonObject.put("IMEI", PhoneState.getImei(mContext));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			// The whole JSON text travels as a single form body parameter named "data".
			params.addBodyParameter("data", jsonObject.toString());
			getData(1000, ConstantValue.UPLOADDATA, params, HttpRequest.HttpMethod.POST);

		} else {
			MToast.makeShortText(R.string.network_anomaly);
			LoadingDialog.closeProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Behaves the same as the hardware back key in onKeyDown: reset, go back to
			// StartTestActivity, close this screen.
			case R.id.backImg://返回
				reTest();
				startActivity(new Intent(mContext, StartTestActivity.class));
				finish();
				break;
			case R.id.resurveyTxt://重新检测
				// reTest runs before the timers restart so the rows, percentage and flags are back
				// at their start values when the shake item begins again.
				reTest();
				/**
				 * 加载测试文本
				 */
				if (mCountDownTimer != null) {
					// Cancelling first matters because MCountDownTimer restarts itself; two live
					// instances would both toggle the header colour.
					mCountDownTimer.cancel();
				}
				mCountDownTimer = new MCountDownTimer(1);
				mCountDownTimer.start();
				/**
				 * 开启定时器准备开始检测
				 */
				StartTestCountDownTimer mStartTestCountDownTimer = new StartTestCountDownTimer(3);
				mStartTestCountDownTimer.start();
				break;
			case R.id.nextBtn://下一步
				// Sends the collected results; the reply is handled in handleMsg case 1000.
				uploadData();
				break;
		}
	}

	/**
	 * 当发生重新检测时，重置操作
	 */
	private void reTest() {
		// Clearing ISTEST stops onResume from replaying old touch and display results into a new
		// run.
		ConstantValue.ISTEST = false;
		// percentage, nextNum and scrollViewNum return to their field start values, so a rerun
		// produces the same 8, 14, 20… progression and scroll offsets.
		percentage = 0;
		nextNum = 8;
		scrollViewNum = 50;
		screenSensitiveResult = 1;
		disPlayResult = 0;
		ConstantValue.IS_BACKCAMERA= false;
		ConstantValue.IS_FRONTCAMERA= false;
		isGPS = false;
		isFrontCamera = false;
		isBackCamera = false;
		isScreenSensitive = false;
		isDisplay = false;
		isCall = false;
		// The per-item result booleans are not cleared here.
		testingTxt.setText("检测中");
		percentageTxt.setVisibility(View.VISIBLE);
		testingTxt.setVisibility(View.VISIBLE);
		percentageNumTxt.setVisibility(View.VISIBLE);
		// "100" stays shown until the first percentage tick of the next run replaces it, counting
		// up from 0.
		percentageNumTxt.setText("100");
		testCompleteTxt.setVisibility(View.INVISIBLE);
		resurveyTxt.setVisibility(View.INVISIBLE);
		nextBtn.setVisibility(View.INVISIBLE);

		// Each call repaints one row back to the untested state.
		reTest(shakeImg, shake1, shake2, shakeTxt);
		reTest(microphoneImg, microphone1, microphone2, microphoneTxt);
		reTest(loudspeakerImg, loudspeaker1, loudspeaker2, loudspeakerTxt);
		reTest(GPSImg, GPS1, GPS2, GPSTxt);
		reTest(compassImg, compass1, compass2, compassTxt);
		reTest(wifiImg, wifi1, wifi2, wifiTxt);
		reTest(speedUpImg, speedUp1, speedUp2, speedUpTxt);
		reTest(gyroscopeImg, gyroscope1, gyroscope2, gyroscopeTxt);
		reTest(flashlightImg, flashlight1, flashlight2, flashlightTxt);
		reTest(frontCameraImg, frontCamera1, frontCamera2, frontCameraTxt);
		reTest(receiverImg, receiver1, receiver2, receiverTxt);
		reTest(backCameraImg, backCamera1, backCamera2, backCameraTxt);
		reTest(callImg, call1, call2, callTxt);
		reTest(electricizeImg, electricize1, electricize2, electricizeTxt);
		reTest(screenSensitiveImg, screenSensitive1, screenSensitive2, screenSensitiveTxt);
		// The display row has no connector views of its own, so screenSensitive1 is passed for
		// both connector slots and simply repainted again.
		reTest(displayImg, screenSensitive1, screenSensitive1, displayTxt);

	}

	/**
	 * 重置
	 *
	 * @param mGifImageView
	 * @param textView1
	 * @param textView2
	 * @param textView3
	 */
	private void reTest(GifImageView mGifImageView, TextView textView1, TextView textView2, TextView textView3) {
		// Puts back the right_gren_ic icon, greys both connectors and the label with color36, and
		// sets the label to "未检测".
		mGifImageView.setImageResource(R.drawable.right_gren_ic);
		textView1.setBackgroundColor(getResources().getColor(R.color.color36));
		textView2.setBackgroundColor(getResources().getColor(R.color.color36));
		textView3.setTextColor(getResources().getColor(R.color.color36));
		textView3.setText("未检测");
	}

	@Override
	protected void onResume() {
		MLogger.e("---BaseActivity----onResume--------");
		// When ISTEST is set on return, the finished controls appear, and the touch and display
		// outcomes stored in the static fields are replayed as broadcasts so MReceiver paints the
		// last two rows.
		if (ConstantValue.ISTEST) {

			percentageTxt.setVisibility(View.INVISIBLE);
			testingTxt.setVisibility(View.INVISIBLE);
			percentageNumTxt.setVisibility(View.INVISIBLE);
			testCompleteTxt.setVisibility(View.VISIBLE);
			resurveyTxt.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);

			Intent mIntent = new Intent(ConstantValue.SCREENSENSITIVE_ACTION);
			// screenSensitiveResult 2 becomes SUCCEED; the initial 1 or any other value becomes
			// FAIL.
			if (screenSensitiveResult == 2) {
				mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
			} else {
				mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
			}
			sendBroadcast(mIntent);

			Intent mIntent2 = new Intent(ConstantValue.DISPLAY_ACTION);
			// disPlayResult 3 becomes SUCCEED; the initial 0 or any other value becomes FAIL.
			if (disPlayResult == 3) {
				mIntent2.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
			} else {
				mIntent2.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
			}
			// Sent after the touch broadcast; the receiver gets them in that order and advances
			// the scroll offset once for each.
			sendBroadcast(mIntent2);

		}
		super.onResume();
	}


	@Override
	protected void onStart() {
		MLogger.e("---BaseActivity----onStart--------");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		MLogger.e("---BaseActivity----onRestart--------");
		super.onRestart();
	}

	@Override
	protected void onPause() {
		MLogger.e("---BaseActivity----onPause--------");
		super.onPause();
	}

	@Override
	protected void onStop() {
		MLogger.e("---BaseActivity----onStop--------");
		// With no wait flag set, leaving the screen abandons the run: vibration stops, all state
		// resets and the activity finishes. With a flag set, the user is on a test screen started
		// from here, so only the vibration stops and the state is kept.
		if (!isGPS && !isFrontCamera && !isBackCamera && !isScreenSensitive && !isDisplay && !isCall) {
			stopVibrator();
			reTest();
			finish();
			super.onStop();

		} else {
			stopVibrator();
			super.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		MLogger.e("---BaseActivity----onDestroy--------");
		// Only the blink timer is cancelled here.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// lm is assigned only once the GPS test has run; removal sits in a try block so a failure
		// cannot skip the unregister and super calls below.
		if (lm != null) {
			try {
				lm.removeUpdates(locationListener);
				lm.removeGpsStatusListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Pairs with registerMReceiver, which initData always calls from onCreate, so mReceiver is
		// set here.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private int percentage;//百分比数字

	/**
	 * 开始震动
	 */
	private void startVibrator() {
		// The Vibrator is fetched on first use and kept for stopVibrator and ShakePop.
		if (mVibrator == null) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		// Vibrates for 10000 ms unless stopVibrator cancels it first, in onStop or on the
		// ONDESTROY broadcast.
		mVibrator.vibrate(10000);
	}


	/**
	 * 停止震动
	 */
	private void stopVibrator() {
		// mVibrator is null only if startVibrator never ran, in which case there is nothing to
		// cancel.
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}

	/**
	 * 开启震动定时器
	 */
	public class StartTestCountDownTimer extends CountDownTimer {

		public StartTestCountDownTimer(long millisInFuture) {
			// The argument is in units of 100 ms with a 1000 ms interval, so 3 gives 300 ms;
			// onTick is empty, so only the delay matters.
			super(millisInFuture * 100, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			// Vibration starts first, and ShakePop, anchored on shakeImg, is given the same
			// running Vibrator.
			startVibrator();
			new ShakePop(mContext).initPoputWindow(shakeImg, mVibrator);


			// Argument 8 gives 1600 ms of 200 ms ticks that count the percentage up. Flag 1 has no
			// case in onFinish, so this timer never sends the shake result; that has to arrive as
			// a SHAKE_ACTION broadcast.
			mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(8, 1);
			mPercentageNumCountDownTimer.start();
		}
	}

	private void registerMReceiver() {
		mReceiver = new MReceiver();
		// Every action listed here has a matching branch in MReceiver; a broadcast whose action is
		// left out would never advance the chain.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstantValue.SHAKE_ACTION);//震动传感器标签
		filter.addAction(ConstantValue.MIC_ACTION);//录音测试标签
		filter.addAction(ConstantValue.LOUDSPEAKER_ACTION);//扬声器测试标签
		filter.addAction(ConstantValue.GPS_ACTION);//GPS
		filter.addAction(ConstantValue.COMPASS_ACTION);//指南针
		filter.addAction(ConstantValue.WIFI_ACTION);//wifi
		filter.addAction(ConstantValue.GSENSOR_ACTION);//重力传感器
		filter.addAction(ConstantValue.GYRSENSOR_ACTION);//陀螺仪
		filter.addAction(ConstantValue.FLASHLIGHT_ACTION);//闪光灯
		filter.addAction(ConstantValue.FRONTCAMERA_ACTION);//前置摄像头
		filter.addAction(ConstantValue.RECEIVER_ACTION);//听筒
		filter.addAction(ConstantValue.BACKCAMERA_ACTION);//后置摄像头
		filter.addAction(ConstantValue.CALL_ACTION);//通话
		filter.addAction(ConstantValue.ELECTRICIZE_ACTION);//充电
		filter.addAction(ConstantValue.BACKCAMERA_ACTION);//后置摄像头
		filter.addAction(ConstantValue.SCREENSENSITIVE_ACTION);//触摸灵敏度
		filter.addAction(ConstantValue.DISPLAY_ACTION);//屏幕显示
		filter.addAction(ConstantValue.ONDESTROY);//销毁当前Activity

		// From TIRAMISU on the receiver is registered as not exported, so only broadcasts from
		// this app reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	public class MReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Computed once per broadcast from nextNum before any branch changes it, e.g. nextNum
			// 8 gives 14 for the microphone row.
			int finalNum = nextNum + timeNum;
			// The scroll happens before the action is checked, so even an ignored broadcast
			// scrolls to the current offset.
			mScrollView.scrollTo(0, scrollViewNum);

			MLogger.e("getAction----" + intent.getAction());
			// A null action returns before the += 80 at the end, so the offset does not advance.
			if (intent.getAction() == null) {
				return;
			}
			// A missing extra is replaced so the equals calls below cannot throw.
			String action = intent.getStringExtra(ConstantValue.ACTION);
			if (action == null) {
				action = "";
			}

			// The branches are separate ifs, but each broadcast carries one action, so only one of
			// them runs.
			if (intent.getAction().equals(ConstantValue.SHAKE_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					shakeResult = true;
					MLogger.i("震动传感器测试通过");
					// The timer is cancelled and nulled before the row is repainted, so its
					// onFinish cannot report this item again.
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					// The shake row is given nextNum itself rather than finalNum, so it lands on 8
					// and later rows on 14, 20, 26 and so on.
					setTestSucceed(nextNum, shakeImg, shakeTxt, microphoneImg, microphoneTxt, shake1, shake2);
					// Success and failure both continue with the microphone item; a failure never
					// stops the chain.
					startMicTest();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("震动传感器测试不通过");
					shakeResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(nextNum, shakeImg, shakeTxt, microphoneImg, microphoneTxt, shake1, shake2);
					startMicTest();
				}
			}

			if (intent.getAction().equals(ConstantValue.MIC_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("MIC测试通过");
					microphoneResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestSucceed(finalNum, microphoneImg, microphoneTxt, loudspeakerImg, loudspeakerTxt, microphone1, microphone2);
					startLoudspeakerTest();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("MIC测试不通过");
					microphoneResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, microphoneImg, microphoneTxt, loudspeakerImg, loudspeakerTxt, microphone1, microphone2);
					startLoudspeakerTest();
				}
			}

			if (intent.getAction().equals(ConstantValue.LOUDSPEAKER_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("扬声器测试通过");
					loudspeakerResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					// From here on the volume keys adjust the voice-call stream.
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					setTestSucceed(finalNum, loudspeakerImg, loudspeakerTxt, GPSImg, GPSTxt, loudspeaker1, loudspeaker2);
					startGpsTest();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("扬声器测试不通过");
					loudspeakerResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					setTestFail(finalNum, loudspeakerImg, loudspeakerTxt, GPSImg, GPSTxt, loudspeaker1, loudspeaker2);
					startGpsTest();
				}
			}

			if (intent.getAction().equals(ConstantValue.GPS_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("GPS测试通过");
					GPSResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					// GPS success is broadcast by startGpsTest or onActivityResult; on this path
					// the loudspeaker timer has already been nulled, so the cancel check finds
					// nothing.
					setTestSucceed(finalNum, GPSImg, GPSTxt, compassImg, compassTxt, GPS1, GPS2);
					startCompassTest();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("GPS测试不通过");
					GPSResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, GPSImg, GPSTxt, compassImg, compassTxt, GPS1, GPS2);
					startCompassTest();
				}
			}

			if (intent.getAction().equals(ConstantValue.COMPASS_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("指南针测试通过");
					compassResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestSucceed(finalNum, compassImg, compassTxt, wifiImg, wifiTxt, compass1, compass2);
					startWifiTest();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("指南针测试不通过");
					compassResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, compassImg, compassTxt, wifiImg, wifiTxt, compass1, compass2);
					startWifiTest();
				}
			}

			if (intent.getAction().equals(ConstantValue.WIFI_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("WIFI测试通过");
					wifiResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestSucceed(finalNum, wifiImg, wifiTxt, speedUpImg, speedUpTxt, wifi1, wifi2);
					startGSensorTest();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("WIFI测试不通过");
					wifiResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, wifiImg, wifiTxt, speedUpImg, speedUpTxt, wifi1, wifi2);
					startGSensorTest();
				}
			}

			if (intent.getAction().equals(ConstantValue.GSENSOR_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("Gsensor测试通过");
					speedUpResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					// nextNum + timeNum is the same value as finalNum.
					setTestSucceed(nextNum + timeNum, speedUpImg, speedUpTxt, gyroscopeImg, gyroscopeTxt, speedUp1, speedUp2);
					startGYRSensorTest();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("Gsensor测试不通过");
					speedUpResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, speedUpImg, speedUpTxt, gyroscopeImg, gyroscopeTxt, speedUp1, speedUp2);
					startGYRSensorTest();
				}
			}

			if (intent.getAction().equals(ConstantValue.GYRSENSOR_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("GYRsensor测试通过");
					gyroscopeResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestSucceed(finalNum, gyroscopeImg, gyroscopeTxt, flashlightImg, flashlightTxt, gyroscope1, gyroscope2);
					// Moves on to the flashlight item, which opens the camera and starts the
					// flag-9 timer.
					openFlashlight();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("GYRsensor测试不通过");
					gyroscopeResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, gyroscopeImg, gyroscopeTxt, flashlightImg, flashlightTxt, gyroscope1, gyroscope2);
					openFlashlight();
				}
			}

			if (intent.getAction().equals(ConstantValue.FLASHLIGHT_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("闪关灯测试通过");
					flashlightResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestSucceed(finalNum, flashlightImg, flashlightTxt, frontCameraImg, frontCameraTxt, flashlight1, flashlight2);
					// The front camera item starts another screen and no timer; its result must
					// arrive later as a FRONTCAMERA_ACTION broadcast.
					openFrontCamera();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("闪关灯测试不通过");
					flashlightResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, flashlightImg, flashlightTxt, frontCameraImg, frontCameraTxt, flashlight1, flashlight2);
					openFrontCamera();
				}
			}

			if (intent.getAction().equals(ConstantValue.FRONTCAMERA_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("前置摄像头测试通过");
					frontCameraResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestSucceed(finalNum, frontCameraImg, frontCameraTxt, receiverImg, receiverTxt, frontCamera1, frontCamera2);
					startReceiverTest();
					// Drops the camera handle still held from the flashlight item before the
					// earpiece item starts.
					if (mCamera != null) {
						mCamera.release();
						mCamera = null;
					}

				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("前置摄像头测试不通过");
					frontCameraResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, frontCameraImg, frontCameraTxt, receiverImg, receiverTxt, frontCamera1, frontCamera2);
					startReceiverTest();
					if (mCamera != null) {
						mCamera.release();
						mCamera = null;
					}
				}
			}

			if (intent.getAction().equals(ConstantValue.RECEIVER_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("听筒测试通过");
					receiverResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					setTestSucceed(finalNum, receiverImg, receiverTxt, backCameraImg, backCameraTxt, receiver1, receiver2);
					openBackCamera();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("听筒测试不通过");
					receiverResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					setTestFail(finalNum, receiverImg, receiverTxt, backCameraImg, backCameraTxt, receiver1, receiver2);
					openBackCamera();
				}
			}

			if (intent.getAction().equals(ConstantValue.BACKCAMERA_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("后置摄像头测试通过");
					backCameraResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestSucceed(finalNum, backCameraImg, backCameraTxt, callImg, callTxt, backCamera1, backCamera2);
					if (mCamera != null) {
						mCamera.release();
						mCamera = null;
					}
					// Only the success path clears both camera wait flags, letting onStop reset
					// and finish the screen again; the FAIL branch below leaves them set.
					isBackCamera = false;
					isFrontCamera = false;
					// Starts the call item; its result arrives later as a CALL_ACTION broadcast.
					call();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("后置摄像头测试不通过");
					backCameraResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, backCameraImg, backCameraTxt, callImg, callTxt, backCamera1, backCamera2);
					if (mCamera != null) {
						mCamera.release();
						mCamera = null;
					}
					call();
				}
			}

			if (intent.getAction().equals(ConstantValue.CALL_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("通话测试通过");
					callResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}

					setTestSucceed(finalNum, callImg, callTxt, electricizeImg, electricizeTxt, call1, call2);

					// The electricize item begins with ElectricizePop anchored on electricize1, on
					// both success and failure of the call.
					new ElectricizePop(mContext).initPoputWindow(electricize1);
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("通话测试不通过");
					callResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, callImg, callTxt, electricizeImg, electricizeTxt, call1, call2);

					new ElectricizePop(mContext).initPoputWindow(electricize1);
				}
			}

			if (intent.getAction().equals(ConstantValue.ELECTRICIZE_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("充电测试通过");
					electricizeResult = true;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestSucceed(finalNum, electricizeImg, electricizeTxt, screenSensitiveImg, screenSensitiveTxt, electricize1, electricize2);
					startScreenSensitiveTest();
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("充电测试不通过");
					electricizeResult = false;
					if (mPercentageNumCountDownTimer != null) {
						mPercentageNumCountDownTimer.cancel();
						mPercentageNumCountDownTimer = null;
					}
					setTestFail(finalNum, electricizeImg, electricizeTxt, screenSensitiveImg, screenSensitiveTxt, electricize1, electricize2);
					startScreenSensitiveTest();
				}
			}

			// No timer runs for the touch item, so this branch has nothing to cancel; it paints
			// the row and hands the animation to the display row.
			if (intent.getAction().equals(ConstantValue.SCREENSENSITIVE_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("触摸灵敏度测试通过");
					screenSensitiveResults = true;
					setTestSucceed(finalNum, screenSensitiveImg, screenSensitiveTxt, displayImg, displayTxt, screenSensitive1, screenSensitive2);
				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("触摸灵敏度测试不通过");
					screenSensitiveResults = false;
					setTestFail(finalNum, screenSensitiveImg, screenSensitiveTxt, displayImg, displayTxt, screenSensitive1, screenSensitive2);

				}
			}

			if (intent.getAction().equals(ConstantValue.DISPLAY_ACTION)) {
				if (action.equals(ConstantValue.SUCCEED)) {
					MLogger.i("屏幕显示测试通过");
					// The display row is not painted through setTestSucceed, and the final figure
					// is finalNum + 1: after a full run nextNum is 92, so 92 + 6 + 1 gives 99.
					percentage = (finalNum + 1);
					percentageNumTxt.setText("" + percentage);
					testingTxt.setTextColor(getResources().getColor(R.color.white));
					testingTxt.setText("检测完成");

					displayTxt.setText("正常");
					displayTxt.setTextColor(getResources().getColor(R.color.color35));
					displayImg.setImageResource(R.drawable.right_green_ic);

				}
				if (action.equals(ConstantValue.FAIL)) {
					MLogger.i("屏幕显示测试不通过");
					percentage = (finalNum + 1);
					percentageNumTxt.setText("" + percentage);
					testingTxt.setTextColor(getResources().getColor(R.color.white));
					testingTxt.setText("检测完成");

					displayTxt.setText("不正常");
					displayTxt.setTextColor(getResources().getColor(R.color.color37));
					displayImg.setImageResource(R.drawable.error_ic);

				}

			}
			// Stops vibration, launches a fresh PhoneTestActivity and closes this one.
			if (intent.getAction().equals(ConstantValue.ONDESTROY)) {
				stopVibrator();
				startActivity(new Intent(mContext, PhoneTestActivity.class));
				finish();
			}

			// Runs after every handled broadcast, including ones that matched no branch.
			scrollViewNum = scrollViewNum + 80;

		}
	}

	/**
	 * 设置测试成功方法
	 *
	 * @param mPercentage
	 * @param thisGifimageview
	 * @param thisTextView
	 * @param nextGifimageview
	 * @param nextTextView
	 * @param textView1
	 * @param textView2
	 */
	private void setTestSucceed(int mPercentage, GifImageView thisGifimageview, TextView thisTextView
			, GifImageView nextGifimageview, TextView nextTextView, TextView textView1, TextView textView2) {
		// Stores the figure in both percentage and nextNum, so the next broadcast's finalNum
		// builds on it, and replaces whatever the timer ticks had counted up to.
		percentage = mPercentage;
		nextNum = percentage;
		percentageNumTxt.setText("" + percentage);

		thisTextView.setText("正常");
		thisTextView.setTextColor(getResources().getColor(R.color.color35));
		// This row gets its static icon before the one shared GifDrawable moves to the next row,
		// so only one row animates at a time.
		thisGifimageview.setImageResource(R.drawable.right_green_ic);

		try {
			nextGifimageview.setImageDrawable(gifDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nextTextView.setText("检测中");
		nextTextView.setTextColor(getResources().getColor(R.color.color35));
		// Both connectors of the finished row turn color35.
		textView1.setBackgroundColor(getResources().getColor(R.color.color35));
		textView2.setBackgroundColor(getResources().getColor(R.color.color35));
	}

	/**
	 * 设置测试失败方法
	 *
	 * @param mPercentage
	 * @param thisGifimageview
	 * @param thisTextView
	 * @param nextGifimageview
	 * @param nextTextView
	 * @param textView1
	 * @param textView2
	 */
	private void setTestFail(int mPercentage, GifImageView thisGifimageview, TextView thisTextView
			, GifImageView nextGifimageview, TextView nextTextView, TextView textView1, TextView textView2) {
		// Same bookkeeping as setTestSucceed; only the label text, its colour and the error icon
		// differ.
		percentage = mPercentage;

		MLogger.e("setTestFail--" + percentage);
		nextNum = percentage;
		percentageNumTxt.setText("" + percentage);

		thisTextView.setText("不正常");
		thisTextView.setTextColor(getResources().getColor(R.color.color37));
		thisGifimageview.setImageResource(R.drawable.error_ic);

		try {
			// As in setTestSucceed, the shared animation moves to the next row, which is then
			// marked as being tested.
			nextGifimageview.setImageDrawable(gifDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nextTextView.setText("检测中");
		nextTextView.setTextColor(getResources().getColor(R.color.color35));
		textView1.setBackgroundColor(getResources().getColor(R.color.color35));
		textView2.setBackgroundColor(getResources().getColor(R.color.color35));

	}

	/**
	 * 百分比数字变化
	 */
	public class PercentageNumCountDownTimer extends CountDownTimer {
		private Intent mIntent;
		private int flag;

		public PercentageNumCountDownTimer(long millisInFuture, int flag) {
			// millisInFuture is in units of 200 ms with a 200 ms interval, e.g. timeNum 6 gives
			// 1200 ms and the shake timer's 8 gives 1600 ms. flag selects what onFinish reports.
			super(millisInFuture * 200, 200);
			this.flag = flag;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick adds one so the number visibly counts up; the receiver then overwrites it
			// with the computed figure.
			percentage++;
			percentageNumTxt.setText("" + percentage);
		}

		@Override
		public void onFinish() {
			// Flag 1 has no case, so the shake timer reports nothing when it ends.
			switch (flag) {
				case 2:
					MLogger.e("---MIC测试完成---");
					// sendBroadcast is asynchronous, so the receiver's MIC branch, which starts
					// the loudspeaker item, runs on the main thread only after this cleanup
					// returns.
					mIntent = new Intent(ConstantValue.MIC_ACTION);
					mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					sendBroadcast(mIntent);
					// run only sets up and starts recording before it returns, so join waits just
					// for that setup; recording keeps going until the stop call here.
					mRecordThread.isStart = false;
					try {
						mRecordThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mRecordThread.audioRecord.stop();
					mRecordThread.audioRecord.release();
					mRecordThread.audioTrack.release();
					mRecordThread = null;
					mIntent = null;
					break;
				case 3:
					MLogger.e("---扬声器测试完成---");
					mIntent = new Intent(ConstantValue.LOUDSPEAKER_ACTION);
					mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					sendBroadcast(mIntent);

					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					mIntent = null;
					break;
				case 4:
					MLogger.e("---GPS完成---");
					mIntent = new Intent(ConstantValue.GPS_ACTION);
					mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 5:
					MLogger.e("---指南针完成---");
					mIntent = new Intent(ConstantValue.COMPASS_ACTION);
					mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 6:
					MLogger.e("---wifi完成---");
					mIntent = new Intent(ConstantValue.WIFI_ACTION);
					MLogger.e("wifi是否打开--" + isWifiOpen);
					// The Wi-Fi outcome is whatever openWifi returned when the item started.
					if (isWifiOpen) {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					} else {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
					}
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 7:
					MLogger.e("---加速度传感器完成---");
					mIntent = new Intent(ConstantValue.GSENSOR_ACTION);
					MLogger.e("加速度传感器--" + isGSensor);
					if (isGSensor) {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					} else {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
					}
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 8:
					MLogger.e("---陀螺仪传感器完成---");
					mIntent = new Intent(ConstantValue.GYRSENSOR_ACTION);
					MLogger.e("陀螺仪传感器--" + isGYRSensor);
					if (isGYRSensor) {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					} else {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
					}
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 9:
					MLogger.e("---闪关灯完成---");
					mIntent = new Intent(ConstantValue.FLASHLIGHT_ACTION);
					MLogger.e("闪关灯完成--" + isFlashLight);
					// The torch is switched off and the camera released before the outcome is
					// reported.
					closeFlashlight();
					if (isFlashLight) {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					} else {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
					}
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 10:
					MLogger.e("---前置摄像头完成---");
					mIntent = new Intent(ConstantValue.FRONTCAMERA_ACTION);
					MLogger.e("前置摄像头完成--" + isOpenFrontCamera);
					if (isOpenFrontCamera) {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					} else {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
					}
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 11:
					MLogger.e("---听筒测试完成---");
					mIntent = new Intent(ConstantValue.RECEIVER_ACTION);
					// The earpiece item always reports success when its time runs out; FAIL only
					// comes from startReceiverTest when playback cannot be prepared.
					mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					sendBroadcast(mIntent);

					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					// Undoes the MODE_IN_COMMUNICATION that setSpeakerphoneOn(false) set for the
					// earpiece test.
					audioManager.setMode(AudioManager.MODE_NORMAL);//听筒测试结束，恢复正常音频模式
					mIntent = null;
					break;
				case 12:
					MLogger.e("---后置摄像头完成---");
					mIntent = new Intent(ConstantValue.BACKCAMERA_ACTION);
					MLogger.e("后置摄像头完成--" + isOpenBackCamera);
					if (isOpenBackCamera) {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					} else {
						mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
					}
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 13:
					MLogger.e("---触摸灵敏度完成---");
					mIntent = new Intent(ConstantValue.SCREENSENSITIVE_ACTION);
					mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					sendBroadcast(mIntent);
					mIntent = null;
					break;
				case 14:
					MLogger.e("---屏幕显示完成---");
					mIntent = new Intent(ConstantValue.DISPLAY_ACTION);
					mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					sendBroadcast(mIntent);
					mIntent = null;
					break;

			}
		}
	}

	/**
	 * 测试动画
	 */
	public class MCountDownTimer extends CountDownTimer {
		/**
		 * Starts at 1, so the first finish makes it 2 and selects color42; after that the colour
		 * alternates with white.
		 */
		private int j = 1;

		public MCountDownTimer(long millisInFuture) {
			// millisInFuture is in seconds here: 1 gives a single 1000 ms period.
			super(millisInFuture * 1000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			j++;
			if (j % 2 == 0) {
				testingTxt.setTextColor(getResources().getColor(R.color.color42));
			} else {
				testingTxt.setTextColor(getResources().getColor(R.color.white));
			}
			// Restarting from onFinish makes the blink loop forever until onClick or onDestroy
			// cancels it.
			start();
		}
	}


	private class RecordThread extends Thread {
		boolean isStart = true;
		/**
		 * 44100 Hz mono 16-bit PCM for both the recorder and the player.
		 */
		static final int frequency = 44100;//采样频率
		static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;//单声道
		static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;//脉冲编码调制

		AudioTrack audioTrack;//播放对象
		AudioRecord audioRecord;//录音对象

		@Override
		public void run() {
			try {
				//以下使用实例化AudioRecord
				int recBufSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding) * 2;
				int plyBufSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding) * 2;
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, recBufSize);
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfiguration, audioEncoding, plyBufSize, AudioTrack.MODE_STREAM);

				byte[] bs = new byte[recBufSize];
				// run ends once recording has started; the recorder keeps running on its own until
				// the flag-2 timer finish stops and releases it.
				audioRecord.startRecording();
			} catch (Exception e) {
				// On a setup failure the field is cleared and a MIC FAIL broadcast is sent; the
				// FAIL branch then cancels the flag-2 timer, so its cleanup does not run if the
				// broadcast is handled before the 1200 ms run ends.
				mRecordThread.isStart = false;
				mRecordThread = null;
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				Intent mIntent = new Intent(ConstantValue.MIC_ACTION);
				mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
				sendBroadcast(mIntent);
				e.printStackTrace();
				MLogger.e(e.getMessage());
			}
		}

	}

	//打开电话窗口
	private void call() {
		// Keeps onStop from finishing the screen while the dialer is in front; reTest clears it.
		isCall = true;
		Uri uri = Uri.parse("tel:114");
		// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		/**
		 * 以下必须使用startActivityForResult()方法开启打电话的Activity，因为如果使用startActivity()方法，在用户结束电话后返回到本应用程序时，程序并无法获取到响应结果，必须使用startActivityForResult()方法开启一个Activity，并设置一个唯一的
		 * requestCode值，当再从这个Activity返回时即可获得该Activity的结果码
		 */
		startActivityForResult(intent, ConstantValue.CALL_REQUESTCODE);
	}

	/**
	 * 以下是开启MIC测试方法
	 */
	@SuppressWarnings("deprecation")
	private void startMicTest() {
		// A local AudioManager; the field of the same name is assigned only by the loudspeaker and
		// earpiece tests.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		/**
		 * setMicrophoneMute(true)这个方法需要权限<uses-permission android:name="android.permission.MODIFY_AUDIO_SETTINGS" />
		 */
		audioManager.setMicrophoneMute(false);
		/**
		 * 使手机不开启扬声器
		 */
		audioManager.setSpeakerphoneOn(false);

		// The recorder thread starts before the 1200 ms flag-2 timer that later reports success
		// and tears it down.
		mRecordThread = new RecordThread();
		mRecordThread.start();
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum, 2);
		mPercentageNumCountDownTimer.start();
		MLogger.e("---startMicTest---");
	}

	/**
	 * 创建本地mp3对象
	 */
	public MediaPlayer createLocalMp3() {
		// MediaPlayer.create returns an already prepared player; stop moves it to the stopped
		// state, from which callers must call prepare again before start.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.test_music);
		mp.stop();
		return mp;
	}

	/**
	 * 以下是开启扬声器测试方法
	 */
	@SuppressWarnings("deprecation")
	private void startLoudspeakerTest() {
		// The flag-3 timer is started before playback; an IOException later sends FAIL, and the
		// receiver then cancels this timer.
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum, 3);
		mPercentageNumCountDownTimer.start();
		audioManager = (AudioManager) getSystemService((Context.AUDIO_SERVICE));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, presentVoiceValue, AudioManager.FLAG_PLAY_SOUND/**
		 * : 音量值变化时将会伴有声响
		 */);
		// Music output is routed to the speaker and the speakerphone is turned on so the clip
		// plays out loud.
		audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_SPEAKER, AudioManager.ROUTE_ALL);

		audioManager.setMicrophoneMute(false);
		/**
		 * 使手机开启扬声器
		 */
		audioManager.setSpeakerphoneOn(true);

		boolean createState = false;
		// A new player is created and started only when none exists; an existing one is not
		// restarted and only gets the completion listener.
		if (mediaPlayer == null) {
			mediaPlayer = createLocalMp3();
			createState = true;
		}
		if (createState) {
			try {
				mediaPlayer.prepare();//检测文件音频格式和当前运行设备是否有对应的解码器
				mediaPlayer.start();//开始
			} catch (IOException e) {
				// On failure a LOUDSPEAKER FAIL broadcast is sent and the method returns before a
				// completion listener is attached.
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				Intent mIntent = new Intent(ConstantValue.LOUDSPEAKER_ACTION);
				mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
				sendBroadcast(mIntent);

				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer = null;
				}
				e.printStackTrace();
				MLogger.e(e.getMessage());
				return;
			}
		}
		// When the clip ends before the timer, the listener releases it and nulls the field, so
		// the flag-3 cleanup finds nothing to stop; otherwise that cleanup stops and releases it.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();//播放完成就释放掉
				mediaPlayer = null;
			}
		});
	}

	private LocationManager lm;// 位置管理者对象

	//开启GPS测试方法
	private void startGpsTest() {
		// An enabled GPS provider counts as a pass at once, with listeners registered afterwards
		// only for logging. A disabled one sets the isGPS wait flag and opens location settings,
		// and onActivityResult checks again.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (ok) {
			isGPS = false;
			Intent mIntent = new Intent(ConstantValue.GPS_ACTION);
			mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
			sendBroadcast(mIntent);

			// 获取一个位置提供者
			String provider = lm.getBestProvider(getCriteria(), true);
			// 获取位置信息
			try {
				Location location = lm.getLastKnownLocation(provider);
				lm.addGpsStatusListener(listener);
				// Updates every 1000 ms or 1 m, logged by locationListener; onDestroy removes both
				// listeners.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Set before leaving for the settings screen so onStop does not reset the run
			// meanwhile.
			isGPS = true;
			MToast.makeLongText("请打开GPS");
			// 打开定位设置页面
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, ConstantValue.GPS_REQUESTCODE);
		}
	}

	// 获取GPS的服务信息
	private Criteria getCriteria() {
		// Fine accuracy at low power with no cost, speed, bearing or altitude; used only to pick a
		// provider for getLastKnownLocation.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
		criteria.setSpeedRequired(false); // 不需要测速
		criteria.setCostAllowed(false); // 不允许产生资费
		criteria.setBearingRequired(false);// 不需要获取方向信息
		criteria.setAltitudeRequired(false); // 不需要获取海拔高度
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低电耗
		return criteria;
	}

	public static final String TAG = "GPSService";

	public static double longitude = 0.0;// 经度
	public static double latitude = 0.0;// 纬度
	/*
	 * 定位监听器：监听位置变化及定位状态
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Provider status changes are only logged.
			switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					Log.i(TAG, "当前GPS状态为服务区外状态");
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					Log.i(TAG, "当前GPS状态为暂停服务状态");
					break;
				case LocationProvider.AVAILABLE:
					Log.i(TAG, "当前GPS状态为可见状态");
					break;
				default:
					break;
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			// Reads the last known location when the provider comes on and discards it.
			try {
				@SuppressWarnings("unused")
				Location location = lm.getLastKnownLocation(provider);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

			// Fixes are only logged; the static longitude and latitude fields are not written.
			Log.i(TAG, "时间：" + location.getTime());
			Log.i(TAG, "经度：" + location.getLongitude());
			Log.i(TAG, "纬度：" + location.getLatitude());
			Log.i(TAG, "海拔：" + location.getAltitude());
		}
	};

	// GPS状态监听器
	GpsStatus.Listener listener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					Log.i(TAG, "第一次定位");
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					// 获取当前状态
					GpsStatus gpsStatus = lm.getGpsStatus(null);
					// 获取卫星颗数的默认最大值
					int maxSatellites = gpsStatus.getMaxSatellites();
					// 创建一个迭代器保存所有卫星
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
					int count = 0;
					while (iters.hasNext() && count <= maxSatellites) {
						GpsSatellite s = iters.next();
						count++;
						Log.v(TAG, "卫星" + "-卫星编号-Prn-" + "-" + s.getPrn());
						Log.v(TAG, "卫星" + "-信噪比-Snr-" + "-" + s.getSnr());
					}
					Log.v(TAG, "搜索到：" + count + "颗卫星");

					// 获取一个位置提供者
					String provider = lm.getBestProvider(getCriteria(), true);
					// 获取位置信息
					try {
						@SuppressWarnings("unused")
						Location location = lm.getLastKnownLocation(provider);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case GpsStatus.GPS_EVENT_STARTED:
					Log.i(TAG, "定位启动");
					// 获取一个位置提供者
					String provider1 = lm.getBestProvider(getCriteria(), true);
					// 获取位置信息
					try {
						@SuppressWarnings("unused")
						Location location = lm.getLastKnownLocation(provider1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
					Log.i(TAG, "定位结束");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 以下是开启指南针测试方法
	 */
	private void startCompassTest() {

		// The compass item checks no sensor: the flag-5 timer always reports SUCCEED after 1200 ms
		// unless a broadcast cancels it first.
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum, 5);
		mPercentageNumCountDownTimer.start();
	}

	/**
	 * 以下是开启WIFI测试方法
	 */
	private void startWifiTest() {

		// The timer starts before Wi-Fi is switched on; isWifiOpen is read only when the timer
		// ends.
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum, 6);
		mPercentageNumCountDownTimer.start();

		isWifiOpen = openWifi();
	}

	/**
	 * 开启wifi功能
	 *
	 * @return
	 */
	private boolean openWifi() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// 如果wifi未打开，则打开wifi
		boolean bRet = true;
		// Returns true when Wi-Fi is already on, otherwise whatever setWifiEnabled(true) returns.
		if (!wifiManager.isWifiEnabled()) {
			bRet = wifiManager.setWifiEnabled(true);
		}
		return bRet;
	}

	/**
	 * 以下是开启Gseneor测试方法
	 */
	private void startGSensorTest() {

		// Only the presence of a default accelerometer is checked; no listener is registered and
		// no readings are taken.
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum, 7);
		mPercentageNumCountDownTimer.start();

		// 1.获取传感器管理器
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 2.获取加速度传感器
		final Sensor mSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mSensor == null) {
			isGSensor = false;
		} else {
			isGSensor = true;
		}
	}

	/**
	 * 以下是开启陀螺仪测试方法
	 */
	private void startGYRSensorTest() {

		// As with the accelerometer, only the presence of a default gyroscope decides the flag-8
		// result.
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum, 8);
		mPercentageNumCountDownTimer.start();

		// 1.获取传感器管理器
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 2.获取陀螺仪传感器
		final Sensor mSensor = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (mSensor == null) {
			isGYRSensor = false;
		} else {
			isGYRSensor = true;
		}
	}

	/**
	 * 以下是实例化闪关灯测试方法
	 */
	private void openFlashlight() {

		// The flag-9 timer runs for 1200 ms, then closes the torch and reports isFlashLight.
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum, 9);
		mPercentageNumCountDownTimer.start();

		try {
			// The no-argument Camera.open opens the first back-facing camera and returns null when
			// there is none.
			mCamera = Camera.open();//默认打开后置摄像头
			if (mCamera == null) {
				isFlashLight = false;
				MLogger.e("打开后置闪光灯失败" + isFlashLight);
			} else {
				Camera.Parameters parameters = mCamera.getParameters();
				if (parameters == null) {
					isFlashLight = false;
					MLogger.e("打开后置闪光灯失败" + isFlashLight);
				} else {
					List<String> flashModes = parameters.getSupportedFlashModes();
					if (flashModes == null) {
						isFlashLight = false;
						MLogger.e("打开后置闪光灯失败" + isFlashLight);
					} else {
						String flashMode = parameters.getFlashMode();
						// When the mode is already torch, isFlashLight keeps the value it had
						// before.
						if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
							if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
								parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								mCamera.setParameters(parameters);
								isFlashLight = true;
								MLogger.e("打开后置闪光灯成功" + isFlashLight);
							} else {
								isFlashLight = false;
								MLogger.e("打开后置闪光灯失败" + isFlashLight);
							}
						}

					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as the camera being held elsewhere, counts as a failed
			// flashlight.
			isFlashLight = false;
			MLogger.e("打开后置闪光灯失败" + isFlashLight);
		}
	}

	/**
	 * 以下是关闭闪光灯测试方法
	 */
	private void closeFlashlight() {
		// Turns the flash off if it supports an off mode; the camera is released only inside the
		// branch where flash modes were listed.
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters != null) {
				List<String> flashModes = parameters.getSupportedFlashModes();
				String flashMode = parameters.getFlashMode();
				// Check if camera flash exists
				if (flashModes != null) {
					// Turn off the flash
					if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
						if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCamera.setParameters(parameters);
						}
					}
					mCamera.release();
				}
			}
		}
	}

	/**
	 * 以下是实例化前置摄像头测试方法
	 */
	private void openFrontCamera() {
		/**
		 * 以下代码用于打开前置摄像头界面
		 */
		isFrontCamera = true;
		// isFrontCamera is set first so onStop keeps this screen while FrontCameraActivity is in
		// front.
		startActivity(new Intent(mContext, FrontCameraActivity.class));

	}

	/**
	 * 以下是开启听筒测试方法
	 */
	@SuppressWarnings("deprecation")
	private void startReceiverTest() {

		// The flag-11 timer reports earpiece success after 1200 ms and restores normal audio mode.
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum, 11);
		mPercentageNumCountDownTimer.start();
		//参1：audioStream AudioManager流
		//参2:当前流音量大小
		//参3:是否想要一个音频信号来重试这个音量改变
		audioManager = (AudioManager) getSystemService((Context.AUDIO_SERVICE));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, presentVoiceValue, AudioManager.FLAG_PLAY_SOUND/**
		 * : 音量值变化时将会伴有声响
		 */);
		// Music output is routed to the earpiece rather than the speaker.
		audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
		/**
		 * 打开听筒
		 */
		setSpeakerphoneOn(false);
		/**
		 * 设置当前activity通过听筒播放
		 */
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

		// Same player handling as the loudspeaker test, except that a failure broadcasts
		// RECEIVER_ACTION.
		boolean createState = false;
		if (mediaPlayer == null) {
			mediaPlayer = createLocalMp3();
			createState = true;
		}
		if (createState) {
			try {
				mediaPlayer.prepare();//检测文件音频格式和当前运行设备是否有对应的解码器
				mediaPlayer.start();//开始
			} catch (IOException e) {
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				Intent mIntent = new Intent(ConstantValue.RECEIVER_ACTION);
				mIntent.putExtra(ConstantValue.ACTION, ConstantValue.FAIL);
				sendBroadcast(mIntent);

				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer = null;
				}
				e.printStackTrace();
				MLogger.e(e.getMessage());
				return;
			}
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();//播放完成就释放掉
				mediaPlayer = null;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key abandons the run in the same way as backImg and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			reTest();
			startActivity(new Intent(mContext, StartTestActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 打开听筒
	 *
	 * @param on
	 */

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void setSpeakerphoneOn(boolean on) {
		try {
			// Class.forName and getMethod run before the branch, so if the hidden AudioSystem
			// method cannot be found, neither branch's mode changes happen and the exception is
			// only printed.
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			// 通过反射取得隐藏的AudioSystem.setForceUse方法
			Class audioSystemClass = Class.forName("android.media.AudioSystem");
			Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
			if (on) {
				audioManager.setMicrophoneMute(false);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);

			} else {
				// Turning the speakerphone off goes through normal mode, calls setForceUse with
				// both arguments 0, and then switches to MODE_IN_COMMUNICATION, which the flag-11
				// finish sets back to normal.
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				setForceUse.invoke(null, 0, 0);
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以下是实例化后置摄像头测试方法
	 */
	private void openBackCamera() {
		// isBackCamera keeps onStop from finishing this screen while BackCameraActivity is in
		// front.
		isBackCamera = true;
		/**
		 * 以下代码用于打开后置摄像头界面
		 */
		startActivity(new Intent(mContext, BackCameraActivity.class));
	}

	/**
	 * 以下是实例化触摸灵敏度测试方法
	 */
	private void startScreenSensitiveTest() {
		// Both flags are set because the touch and display results come back together through
		// onResume once TouchTestActivity returns.
		isScreenSensitive = true;
		isDisplay = true;
		startActivity(new Intent(mContext, TouchTestActivity.class));
	}

	/**
	 * 以下是实例化屏幕显示测试方法
	 */
	private void startDisPlayTest() {


		// timeNum + 1 gives 7 × 200 = 1400 ms before flag 14 reports display success.
		mPercentageNumCountDownTimer = new PercentageNumCountDownTimer(timeNum + 1, 14);
		mPercentageNumCountDownTimer.start();


	}

	/**
	 * 打开前置摄像头
	 *
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private Camera openFrontFacingCameraGingerbread() {
		Camera cam = null;
		/**
		 * getNumberOfCameras()：获取终端摄像头数量，通常是2，一个前置和一个后置，但是有的设备有多个摄像头数量就不好说了
		 */
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Tries every camera index and opens each front-facing one; it returns the last handle
		// opened or null, and isOpenFrontCamera reflects the last attempt.
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			//getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo)：获取给定摄像头设备类型和方向，参1：摄像头下标，参2：可装载摄像头设备类型的对象并根据cameraId放入赋值
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {// FACING_FRONT：前置，FACING_BACK：后置
				try {
					cam = Camera.open(camIdx);//参数camIdx为对应的摄像头下标
					isOpenFrontCamera = true;
				} catch (RuntimeException e) {
					isOpenFrontCamera = false;
					MLogger.e("无法打开后置摄像头" + isOpenFrontCamera);
				}
			}
		}

		return cam;
	}

	/**
	 * 结束电话Activity回掉
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		/**
		 * 以下使用case方式对requestCode值进行判断。如果有其他的Activity返回也能使用唯一的requestCode进行判断。使主要
		 * Activity更加条理、清楚
		 */
		switch (requestCode) {
			// CallPop is shown on call1 whatever resultCode the dialer returns.
			case ConstantValue.CALL_REQUESTCODE:
				new CallPop(mContext).initPoputWindow(call1);
				break;
			case ConstantValue.GPS_REQUESTCODE:
				/**
				 * 结束打开位置接受器Activity回掉
				 */
				lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (ok) {
					isGPS = false;
					Intent mIntent = new Intent(ConstantValue.GPS_ACTION);
					mIntent.putExtra(ConstantValue.ACTION, ConstantValue.SUCCEED);
					sendBroadcast(mIntent);
					// 获取一个位置提供者
					String provider = lm.getBestProvider(getCriteria(), true);
					// 获取位置信息
					try {
						Location location = lm.getLastKnownLocation(provider);
						lm.addGpsStatusListener(listener);
						lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					isGPS = true;
					MToast.makeLongText("请打开GPS");
					// 打开定位设置页面
					Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(mIntent, ConstantValue.GPS_REQUESTCODE);
					return;
				}
				break;
		default:
			break;
		}
		// Reached for the call request, an enabled GPS and any other request code.
		super.onActivityResult(requestCode, resultCode, intent);
	}


}
