/*
 * Runs the account flows of the 我的 tab as a user would: logging in from the tab, registering with
 * a code the backend sent, resetting a forgotten password, and changing the password and logging
 * out in the settings. The main screen is started through a kept ActivityController. After a child
 * screen finishes, backToMain hands the main screen the intent that child started, then pauses and
 * resumes it to bring it back to the front. waitTabShows then checks that the tab shows the phone
 * number in its logged-in block.
 */
package com.caldanor.weihai.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.user.fragment.HomePageUserLoginFragment;
import com.caldanor.weihai.main.user.login.ForgetPwdActivity;
import com.caldanor.weihai.main.user.login.LoginPwdActivity;
import com.caldanor.weihai.main.user.login.ModifyPwdActivity;
import com.caldanor.weihai.main.user.login.RegisterActivity;
import com.caldanor.weihai.main.user.login.SetPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 我的 tab and the account jobs, as a user goes through them against the backend stand-in. */
public class AccountTest extends AppTestBase {
    /**
     * Set by userTab, and backToMain needs it, so a test must open the tab through userTab before
     * it calls backToMain.
     */
    private ActivityController<MainActivity> mc;

    /** Starts the app on the 我的 tab; keeps the controller so the main screen can come back to the front. */
    private MainActivity userTab() {
        Intent intent = new Intent();
        // The intent names the main screen by package and class.
        intent.setClassName("com.caldanor.weihai", MainActivity.class.getName());
        // setup takes the activity through create, start and resume.
        mc = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The tab is opened only once the app holds an access token.
        waitFor("access token", () -> !MyApplication.get().getAccessToken().isEmpty());
        click(mc.get(), R.id.main_tab_user);
        return mc.get();
    }

    /** The main screen comes back to the front with what {@code from} started (jumpLoginBack) or as it was. */
    private void backToMain(Activity from) {
        // A null from, as after logout, skips the new intent and only resumes.
        Intent back = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (back != null) {
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            // Delivered as a new intent to the running activity, without recreating it.
            mc.newIntent(back);
        }
        // The pause and resume mimic the main screen coming back to the front.
        mc.pause().resume();
    }

    private void waitTabShows(String phone) {
        TextView name = mc.get().findViewById(R.id.user_login_name);
        waitFor("tab shows " + phone, () -> phone.equals(name.getText().toString()));
        assertEquals(View.VISIBLE, mc.get().findViewById(R.id.user_login_rl).getVisibility());
        assertEquals(View.GONE, mc.get().findViewById(R.id.user_unLogin_rl).getVisibility());
    }

    private String sendCode(Activity a, String phone) {
        click(a, R.id.but_obtaincode);
        TextView button = a.findViewById(R.id.but_obtaincode);
        // The backend must hold a code for the phone, and the button must show its countdown
        // ending in 秒, before the code is used.
        waitFor("code and countdown", () -> backend.lastCode(phone) != null && button.getText().toString().endsWith("秒"));
        return backend.lastCode(phone);
    }

    private LoginPwdActivity openLogin() {
        MainActivity main = userTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_unLogin_rl).getVisibility());
        click(main, R.id.user_unLogin_login_now);
        return next(main, LoginPwdActivity.class);
    }

    @Test
    public void loginFromTheTabRefusesAWrongPasswordThenShowsThePhone() {
        LoginPwdActivity login = openLogin();
        EditText pwd = login.findViewById(R.id.et_pwd);
        // The password starts hidden, and bt_showpwd toggles it to shown and back.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.bt_showpwd);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.bt_showpwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.et_phone, "13900000000");
        // 1234567 is not this account's password, so the backend refuses it.
        type(login, R.id.et_pwd, "1234567");
        click(login, R.id.bt_commit);
        waitFor("refusal", () -> "用户名或密码错误".equals(lastToast()));

        type(login, R.id.et_pwd, "654321");
        click(login, R.id.bt_commit);
        // A successful login closes the login screen.
        waitFor("login", login::isFinishing);
        backToMain(login);
        waitTabShows("13900000000");
    }

    @Test
    public void registerWithTheSentCodeLogsInAndReturnsToTheTab() {
        LoginPwdActivity login = openLogin();
        click(login, R.id.comment_header_register_right);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone, "13700000000");
        // The code is taken from the backend, as a user would read it from the message.
        String code = sendCode(register, "13700000000");
        type(register, R.id.et_nickname, "王五");
        type(register, R.id.et_verifycode, code);
        type(register, R.id.et_newcode, "abc123");
        // Both password fields get the same value.
        type(register, R.id.et_oldcode, "abc123");
        click(register, R.id.bt_commit);
        waitFor("register", register::isFinishing);
        assertTrue(MyApplication.get().getIsLogin());
        backToMain(register);
        waitTabShows("13700000000");
    }

    @Test
    public void forgottenPasswordIsSetAfreshAndLogsIn() {
        LoginPwdActivity login = openLogin();
        type(login, R.id.et_phone, "13900000000");
        click(login, R.id.tv_1);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        // The phone typed on the login screen is carried over to the reset screen.
        assertEquals("13900000000", ((EditText) forget.findViewById(R.id.et_phone)).getText().toString());
        type(forget, R.id.et_verifycode, sendCode(forget, "13900000000"));
        click(forget, R.id.bt_commit);
        // A verified code closes this screen and opens the one that sets the new password.
        waitFor("code verified", forget::isFinishing);

        SetPwdActivity set = next(forget, SetPwdActivity.class);
        type(set, R.id.et_newpwd, "fresh66");
        click(set, R.id.bt_commit);
        waitFor("password set", set::isFinishing);
        assertEquals(set.getString(R.string.modify_success), lastToast());

        // The login screen is still open beneath with the phone already typed, so only the new
        // password is entered.
        type(login, R.id.et_pwd, "fresh66");
        click(login, R.id.bt_commit);
        waitFor("login with the new password", login::isFinishing);
    }

    @Test
    public void settingsChangeThePasswordAndLogOut() {
        // The login happens before the main screen starts, so the tab opens logged in.
        login("13900000000", "654321");
        MainActivity main = userTab();
        waitTabShows("13900000000");
        click(main, R.id.tv_user_fragment_topbar_right);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.setting_modify_pwd);
        ModifyPwdActivity modify = next(settings, ModifyPwdActivity.class);
        type(modify, R.id.et_oldpwd, "654321");
        type(modify, R.id.et_newpwd, "changed7");
        click(modify, R.id.bt_commit);
        waitFor("modified", modify::isFinishing);
        assertTrue(lastToast().contains("修改成功"));

        click(settings, R.id.setting_logout);
        waitFor("logged out", settings::isFinishing);
        // Settings started nothing to deliver, so the main screen is only resumed.
        backToMain(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_unLogin_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_login_rl).getVisibility());

        // Logs in with changed7, the password the settings just set.
        login("13900000000", "changed7");
    }
}
