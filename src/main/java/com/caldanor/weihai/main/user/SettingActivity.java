/*
 * Settings screen with a change-password entry and a logout entry. Change password opens its
 * screen only when the app state says the user is logged in; otherwise it sends the user to login
 * with this class name. Logout asks the server for a fresh access token, and only after that token
 * arrives does the app drop the login state and close this screen. onResume hides the logout entry
 * whenever no one is logged in, so it reappears after the user returns from a login.
 */
package com.caldanor.weihai.main.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.bean.AccessTokenBean;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.DeviceInfo;
import com.caldanor.weihai.base.utils.LoginUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.main.user.login.ModifyPwdActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 设置：修改密码、退出登录
 */
public class SettingActivity extends BaseActivity {
    /**
     * Kept as a field because onResume updates its visibility each time the screen comes back.
     */
    private TextView setting_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.title_setting);
        findViewById(R.id.iv_common_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_modify_pwd).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (MyApplication.get().getIsLogin()) {
                    startActivity(new Intent(SettingActivity.this, ModifyPwdActivity.class));
                } else {
                    // Hands the login helper this screen and this class's name.
                    LoginUtils.jumptoLoginFromDetail(SettingActivity.this, SettingActivity.class.getName());
                }
            }
        });
        setting_logout = (TextView) findViewById(R.id.setting_logout);
        setting_logout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //退出登录：换一个新的 access token（服务器把旧的绑定在此用户上），清除登录状态后返回
                makeAccessToken();
            }
        });
    }

    private void makeAccessToken() {
        String url = "https://portal.example/wh/" + "/c/api.icity/makeAccessToken";
        // Stays empty if the package lookup fails, and the request is still sent with it.
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> mParams = new HashMap<>();
        // The device id, platform, model and versions describe this install in the token request.
        mParams.put("deviceToken", DeviceInfo.getDEVICE_ID(getApplicationContext()));
        mParams.put("os", "android");
        mParams.put("pushToken", "android");
        mParams.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        mParams.put("osVersion", Build.VERSION.RELEASE);
        mParams.put("appVersion", appVersion);
        // The callbacks are supplied by subclassing inline; the instance itself is not kept.
        new MyOkHttpUtils(true, this, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(context, "创建token失败");
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                AccessTokenBean accessTokenResponse = FastJsonUtils.getObject(response, AccessTokenBean.class);
                // Three outcomes are handled: no parsed object, state 0 with the server's message,
                // and state 1. Any other state leaves the screen unchanged and shows no message.
                if (accessTokenResponse == null) {
                    ToastUtil.showShortToast(context, "获取token失败!");
                } else if (accessTokenResponse.getState() == 0) {
                    ToastUtil.showShortToast(context, accessTokenResponse.getMessage());
                } else if (accessTokenResponse.getState() == 1) {
                    // The new token replaces the old one first, so later requests use it; then the
                    // login flag, nickname and phone are reset.
                    MyApplication.get().setAccessToken(accessTokenResponse.getData().getAccess_token());
                    MyApplication.get().setIsLogin(false);
                    MyApplication.get().setNickName("");
                    MyApplication.get().setLoginPhone("");
                    // Because the screen closes only on success, a failed request leaves the user
                    // here, still logged in.
                    finish();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so the entry follows login changes made on other screens.
        setting_logout.setVisibility(MyApplication.get().getIsLogin() ? View.VISIBLE : View.GONE);
    }
}
