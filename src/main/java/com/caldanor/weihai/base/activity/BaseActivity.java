/*
 * Base screen that keeps itself as a Context for subclasses, shows at most one modal progress
 * dialog at a time, and hides the soft keyboard. showProgressDialog closes any earlier dialog
 * before it creates a new one, and onDestroy closes the dialog so none outlives the screen.
 */
package com.caldanor.weihai.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面基类：context、进度框、收起软键盘
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until this class's onCreate has run.
     */
    protected Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void showProgressDialog(int resId) {
        closeProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(resId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        progressDialog = null;
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm != null && view != null) {
            // Flag 0 hides the keyboard with no extra conditions; nothing happens when no view
            // holds focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }
}
