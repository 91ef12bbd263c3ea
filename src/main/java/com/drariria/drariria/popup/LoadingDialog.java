/*
 * Holds at most one ProgressDialog in a static field: showing a new one first dismisses the old,
 * and closing when none is shown does nothing.
 */
package com.drariria.drariria.popup;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框，同一时间只显示一个
 */
public class LoadingDialog {
    private static ProgressDialog mProgressDialog;

    public static void showProgressDialog(Context context, String message) {
        closeProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        // Not cancelable, so the back key cannot dismiss it; only closeProgressDialog removes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
