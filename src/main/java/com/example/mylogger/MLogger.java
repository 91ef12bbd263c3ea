/*
 * Sends error and info messages to Android's log under the one fixed tag MLogger.
 */
package com.example.mylogger;

import android.util.Log;

/**
 * 日志输出
 */
public class MLogger {
    private static final String TAG = "MLogger";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
