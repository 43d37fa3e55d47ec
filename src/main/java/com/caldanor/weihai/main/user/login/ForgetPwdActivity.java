/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * then types the six-digit code and submits it. Requesting a code disables the button until the
 * request fails or a 60-second countdown ends. Submitting first checks the input locally, then
 * sends the code along with the app's access token. Only a reply whose message is exactly 验证通过！
 * opens SetPwdActivity and closes this screen; any other outcome shows a toast and leaves the user
 * here.
 */
package com.caldanor.weihai.main.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.main.user.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 忘记密码：手机号和短信验证码校验通过后进入设置新密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;//手机号码
    private EditText et_verifycode;//验证码
    private Button but_obtaincode;//获取验证码
    /**
     * Starts as the number passed in the launching intent, and is read again from the input field
     * each time a code is requested or submitted.
     */
    private String strPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // A missing extra gives null, which setText shows as an empty field.
        strPhone = getIntent().getStringExtra("strPhone");
        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.title_forgetpwd);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setText(strPhone);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        but_obtaincode = (Button) findViewById(R.id.but_obtaincode);
        but_obtaincode.setOnClickListener(this);
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            case R.id.but_obtaincode:
                strPhone = et_phone.getText().toString().trim();
                if (StringUtils.isMobile(strPhone)) {
                    // The button stops taking taps before the request is sent, so repeated taps
                    // cannot send several codes; it takes taps again on error or when the
                    // countdown ends.
                    but_obtaincode.setClickable(false);
                    doSendCode();
                } else {
                    ToastUtil.showShortToast(this, getResources().getString(R.string.login_error1));
                }
                break;
            case R.id.bt_commit:
                doVerify();
                break;
        }
    }

    //获取验证码
    private void doSendCode() {
        String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/generateVerifyCode";
        Map<String, String> mParams = new HashMap<String, String>();
        // The later verify request sends only the token and the code, not the phone, so the two
        // calls are linked only through the access token the app holds.
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("phoneNum", strPhone);
        new MyOkHttpUtils(true, this, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(ForgetPwdActivity.this, getResources().getString(R.string.login_error2));
                but_obtaincode.setClickable(true);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // Any reply counts as success here: the body is not read, focus moves to the code
                // field and the countdown starts.
                et_verifycode.requestFocus();
                // Counts down 60000 ms in 1000 ms ticks; integer division truncates, so for
                // example 42500 ms remaining shows 42 followed by the seconds unit.
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Every tick also keeps the button from taking taps and shows its label in
                        // grey.
                        but_obtaincode.setClickable(false);
                        but_obtaincode.setTextColor(Color.rgb(185, 185, 185));
                        but_obtaincode.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
                    }

                    @Override
                    public void onFinish() {
                        // At the end the button returns to its blue colour, shows the resend text
                        // and takes taps again.
                        but_obtaincode.setTextColor(Color.rgb(0, 104, 162));
                        but_obtaincode.setText(getString(R.string.tv_verify_again));
                        but_obtaincode.setClickable(true);
                    }
                }.start();
            }
        };
    }

    private void doVerify() {
        strPhone = et_phone.getText().toString().trim();
        String strCode = et_verifycode.getText().toString().trim();
        // The checks run in order (empty phone, phone format, empty code, code length) and only
        // the first failure is shown; for example, a valid number with the code 12345 fails the
        // length check, since it has 5 characters, not 6.
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error3));
        } else if (!StringUtils.isMobile(strPhone)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error1));
        } else if (TextUtils.isEmpty(strCode)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error4));
        } else if (strCode.length() != 6) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error5));
        } else {
            // The keyboard is hidden only after every check passes, just before the request is
            // sent.
            hideInputMethod();
            doVerifyCode(strCode);
        }
    }

    //校验验证码，通过后设置新密码
    private void doVerifyCode(String strCode) {
        // The dialog is closed in both callbacks, so it does not stay up after the request ends
        // either way.
        showProgressDialog(R.string.progressing);
        String verify = "https://whzwfw.sd.gov.cn/wh//c/api.icity/verifyCode";
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("VerifyCode", strCode);
        new MyOkHttpUtils(true, this, verify, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showShortToast(ForgetPwdActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                closeProgressDialog();
                // A null result from the parser counts as a failed check and shows the fixed text
                // 验证码错误; otherwise the server's own message is shown.
                LoginBean loginBean = FastJsonUtils.getObject(response, LoginBean.class);
                if (loginBean != null && "验证通过！".equals(loginBean.getMessage())) {
                    Intent intent = new Intent(ForgetPwdActivity.this, SetPwdActivity.class);
                    startActivity(intent);
                    // finish removes this screen, so Back from the new-password screen does not
                    // return to code entry.
                    finish();
                } else {
                    ToastUtil.showShortToast(ForgetPwdActivity.this, loginBean == null ? "验证码错误" : loginBean.getMessage());
                }
            }
        };
    }
}
