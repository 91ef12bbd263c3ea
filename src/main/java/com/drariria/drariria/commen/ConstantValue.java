/*
 * Holds app-wide constants and a few mutable static flags. It defines broadcast action names that
 * share the PACKAGE_NAME prefix, server addresses derived from SERVER_IP, local database settings,
 * request codes, and a sentinel tag for failed requests. The flags are plain public statics, so
 * any code in the process can read and change them, as WebViewActivity does with ISTEST.
 */
package com.drariria.drariria.commen;

import android.os.Environment;

public class ConstantValue {

    /**
     * Prefix for every broadcast action below. For example, FLASHLIGHT_ACTION becomes
     * "com.drariria.drariria.activity.AppContext.flashLight_action". Senders and receivers must
     * build the same string.
     */
    public static final String PACKAGE_NAME = "com.drariria.drariria.activity.AppContext";
    /**
     * Base for UPLOADDATA and the two page URLs. WebViewActivity also compares a page's scheme,
     * host and port with it before adding its JavaScript bridge.
     */
    public static final String SERVER_IP="http://m.server.example";
	public static final String SERVER_PORT="8001";
	
	public static final int DBVERSION=1;
	public static final String DB_NAME="Jxau.db";
	/**
	 * Computed once, when the class is first loaded, from the external storage directory at that
	 * moment.
	 */
	public static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/Jxau/";

	public static final String ACTION = "action";

	public static final String FLASHLIGHT_ACTION = PACKAGE_NAME + ".flashLight_action";
	public static final String RECEIVER_ACTION = PACKAGE_NAME + ".receiver_action";
	public static final String FRONTCAMERA_ACTION = PACKAGE_NAME + ".frontCamera_action";
	public static final String BACKCAMERA_ACTION = PACKAGE_NAME + ".backCamera_action";
	public static final String LOUDSPEAKER_ACTION = PACKAGE_NAME + ".loudspeaker_action";
	public static final String MIC_ACTION = PACKAGE_NAME + ".mic_action";
	public static final String GSENSOR_ACTION = PACKAGE_NAME + ".gseneor_action";
	public static final String WIFI_ACTION = PACKAGE_NAME + ".wifi_action";
	public static final String GPS_ACTION = PACKAGE_NAME + ".gps_action";
	public static final String DISPLAY_ACTION = PACKAGE_NAME + ".display_action";
	public static final String SCREENSENSITIVE_ACTION = PACKAGE_NAME + ".screenSensitive_action";
	public static final String CALL_ACTION = PACKAGE_NAME + ".call_action";
	public static final String SHAKE_ACTION = PACKAGE_NAME + ".shake_action";
	public static final String COMPASS_ACTION = PACKAGE_NAME + ".compass_action";
	public static final String ELECTRICIZE_ACTION = PACKAGE_NAME + ".electricize_action";
	public static final String GYRSENSOR_ACTION = PACKAGE_NAME + ".GYRseneor_action";
	public static final String ONDESTROY = PACKAGE_NAME + ".onDestroy";
	
	public static final String SUCCEED = PACKAGE_NAME+".succeed";
	public static final String FAIL = PACKAGE_NAME+".fail";

	public static final int CALL_REQUESTCODE = 1001;
	public static final int GPS_REQUESTCODE = 1002;
	/**
	 * Passed by AsyncRunner in place of the request tag when a request fails, so callbacks can
	 * tell failures apart from real tags.
	 */
	public  static final  int SERVER_ABNORMAL=-100000;

	public static final String UPLOADDATA = ConstantValue.SERVER_IP+"/Trader/Evaluation/getToken";
    public static final String GO_TO_H5_TEST = ConstantValue.SERVER_IP+"/TraderShow/App/evaluation";
    public static final String GO_TO_H5_QR_CODE = ConstantValue.SERVER_IP+"/TraderShow/App/inquiry";

    public static final String TOUCH_GRID_TEST="touch_grid_test";

	/**
	 * Cleared by WebViewActivity when the page script calls sumToApp.
	 */
	public static boolean ISTEST=false;

	public static boolean IS_BACKCAMERA=false;//后摄像头测试是否启动
	public static boolean IS_FRONTCAMERA=false;//前摄像头测试是否启动
}
