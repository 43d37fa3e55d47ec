/*
 * Checks the messages that the login, register, change-password and set-password forms show for
 * bad input, through the last toast. Each refuses call types only the fields it names and leaves
 * earlier fields as typed, so each step inside a test builds on the one before it. The order of
 * the calls is therefore the order in which each form runs its checks.
 */
package com.caldanor.weihai.main.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.main.user.login.LoginPwdActivity;
import com.caldanor.weihai.main.user.login.ModifyPwdActivity;
import com.caldanor.weihai.main.user.login.RegisterActivity;
import com.caldanor.weihai.main.user.login.SetPwdActivity;

import org.junit.Test;

/** The refusals of the login, register and password forms: each message once, nothing sent. */
public class FormChecksTest extends AppTestBase {

    /** Fills the fields (id, text pairs), taps the button and expects the message (a string or a string id). */
    private static void refuses(Activity a, int button, Object message, Object... fields) {
        // fields alternate view id and text. An odd count fails at fields[i + 1], and a
        // non-Integer id fails the cast.
        for (int i = 0; i < fields.length; i += 2) {
            type(a, (Integer) fields[i], (String) fields[i + 1]);
        }
        click(a, button);
        // An Integer message is a string resource resolved against the activity; any other message
        // is compared as it stands.
        assertEquals(message instanceof Integer ? a.getString((Integer) message) : message, lastToast());
    }

    @Test
    public void loginFormRefusesEmptyPhoneEmptyAndShortPassword() {
        LoginPwdActivity a = launch(LoginPwdActivity.class);
        int go = R.id.bt_commit, phone = R.id.et_phone, pwd = R.id.et_pwd;
        refuses(a, go, R.string.login_error33, phone, "", pwd, "654321");
        refuses(a, go, R.string.login_error41, phone, "13900000000", pwd, "");
        // The phone 13900000000 stays from the step before, so only the five-character password is
        // left to refuse.
        refuses(a, go, R.string.login_error51, pwd, "65432");
    }

    @Test
    public void registerFormRefusesBadInput() {
        RegisterActivity a = launch(RegisterActivity.class);
        int go = R.id.bt_commit, phone = R.id.et_phone, code = R.id.et_verifycode, pwd = R.id.et_newcode;
        // The get-code button checks the phone too, and a seven-digit number gets the same message
        // as on submit.
        refuses(a, R.id.but_obtaincode, R.string.login_error1, phone, "1390000");
        refuses(a, go, "用户名不得小余2个字", R.id.et_nickname, "王");
        // Builds 31 copies of 王: the char array starts all '\0', and each one is replaced.
        refuses(a, go, "用户名不得大于30个字", R.id.et_nickname, new String(new char[31]).replace('\0', '王'));
        // 王五 is two characters, so the length check passes and the empty phone is refused next.
        refuses(a, go, R.string.login_error3, R.id.et_nickname, "王五", phone, "");
        refuses(a, go, R.string.login_error1, phone, "1390000");
        refuses(a, go, R.string.login_error4, phone, "13700000000", code, "");
        refuses(a, go, R.string.login_error5, code, "12345");
        refuses(a, go, R.string.login_error41, code, "123456", pwd, "");
        refuses(a, go, R.string.login_error13, pwd, "abc12");
        // et_oldcode holds the repeated password. abc124 differs from abc123, and this is the only
        // check left.
        refuses(a, go, R.string.login_error14, pwd, "abc123", R.id.et_oldcode, "abc124");
    }

    @Test
    public void passwordFormsRefuseBadInput() {
        ModifyPwdActivity m = launch(ModifyPwdActivity.class);
        int go = R.id.bt_commit, old = R.id.et_oldpwd, pwd = R.id.et_newpwd;
        refuses(m, go, R.string.modify_error1, old, "");
        refuses(m, go, R.string.modify_error2, old, "12345");
        refuses(m, go, R.string.modify_error3, old, "密码密码密码");
        // 654321 passes the old-password checks, so the empty new password is the first fault
        // found.
        refuses(m, go, R.string.modify_error4, old, "654321", pwd, "");
        refuses(m, go, R.string.modify_error5, pwd, "12345");
        refuses(m, go, R.string.modify_error6, pwd, "新密码新密码");
        // A new password equal to the old one (654321) is refused.
        refuses(m, go, R.string.modify_error8, pwd, "654321");

        SetPwdActivity s = launch(SetPwdActivity.class);
        // A fresh activity reusing the same button and new-password ids; only the new-password
        // checks are exercised here.
        refuses(s, go, R.string.set_error5, pwd, "12345");
        refuses(s, go, R.string.set_error6, pwd, "新密码新密码");
    }
}
