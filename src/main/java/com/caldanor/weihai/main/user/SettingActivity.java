package com.caldanor.weihai.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.utils.LoginUtils;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.main.user.login.ModifyPwdActivity;

/**
 * 设置：修改密码、退出登录
 */
public class SettingActivity extends BaseActivity {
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
                    LoginUtils.jumptoLoginFromDetail(SettingActivity.this, SettingActivity.class.getName());
                }
            }
        });
        setting_logout = (TextView) findViewById(R.id.setting_logout);
        setting_logout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //退出登录：清除登录状态后返回
                MyApplication.get().setIsLogin(false);
                MyApplication.get().setNickName("");
                MyApplication.get().setLoginPhone("");
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setting_logout.setVisibility(MyApplication.get().getIsLogin() ? View.VISIBLE : View.GONE);
    }
}
