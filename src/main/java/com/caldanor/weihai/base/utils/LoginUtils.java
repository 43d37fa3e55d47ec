/*
 * Handles login navigation. jumptoLoginFromDetail passes the requesting page's class name to the
 * login screen as comefrom, and after login jumpLoginBack uses the same value to decide where to
 * return. Login state itself is the flag saved in MyApplication.
 */
package com.caldanor.weihai.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.weihai.main.hall.fragment.HomePageHallFragment;
import com.caldanor.weihai.main.user.fragment.HomePageUserLoginFragment;
import com.caldanor.weihai.main.user.login.LoginPwdActivity;

/**
 * 登录相关跳转
 */
public class LoginUtils {

    public static boolean isLogin(Context context) {
        return MyApplication.get().getIsLogin();
    }

    /**
     * 打开登录页，comefrom 为登录后要回到的页面（类名）
     */
    public static void jumptoLoginFromDetail(Activity activity, String comefrom) {
        Intent intent = new Intent(activity, LoginPwdActivity.class);
        intent.putExtra("comefrom", comefrom);
        activity.startActivity(intent);
    }

    /**
     * 登录后跳回：comefrom 是主界面的三个 tab 之一时回到主界面并选中该 tab，否则关闭当前页面
     */
    public static void jumpLoginBack(Activity activity, String comefrom) {
        if (HomeDynamicNewPageFragment.class.getName().equals(comefrom)
                || HomePageHallFragment.class.getName().equals(comefrom)
                || HomePageUserLoginFragment.class.getName().equals(comefrom)) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("comefrom", comefrom);
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
            // hands it this intent instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        // Runs in every case; a comefrom of null or any other class name only closes the current
        // page.
        activity.finish();
    }
}
