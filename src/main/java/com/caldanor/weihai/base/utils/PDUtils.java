/*
 * Process-wide singleton that holds at most one progress dialog: show closes the previous dialog
 * first, and close copes with a dialog whose window is already gone.
 */
package com.caldanor.weihai.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局进度框（同一时间只显示一个）
 */
public class PDUtils {

    private static PDUtils instance;
    private ProgressDialog progressDialog;

    private PDUtils() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the dialog methods are
     * not synchronized and must run on the main thread, like any dialog work.
     */
    public static synchronized PDUtils getInstance() {
        if (instance == null) {
            instance = new PDUtils();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String title, String message) {
        closeProgressDialog();
        // A finishing activity cannot host a new dialog window, so nothing is shown, and the
        // previous dialog has already been closed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // 所属窗口已销毁
            }
            // Cleared even when dismiss failed, so the next show starts clean.
            progressDialog = null;
        }
    }
}
