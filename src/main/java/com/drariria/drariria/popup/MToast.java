/*
 * Posts toast creation to a Handler on the main looper, so a call from any thread shows its toast
 * on the main thread; the toast uses the AppContext instance, which must be set by the time the
 * runnable runs.
 */
package com.drariria.drariria.popup;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drariria.drariria.activity.AppContext;

/**
 * 在主线程中显示Toast，任何线程都可调用
 */
public class MToast {
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void makeShortText(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getInstance(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void makeLongText(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
