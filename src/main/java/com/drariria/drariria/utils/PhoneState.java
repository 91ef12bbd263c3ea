/*
 * Reads the device model from Build and the IMEI from TelephonyManager; the IMEI is never null,
 * being empty when the system returns null or throws SecurityException.
 */
package com.drariria.drariria.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneState {
    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 手机IMEI，系统不允许读取时为空字符串
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
