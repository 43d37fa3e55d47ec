/*
 * Registration screen: the user enters a name, phone, SMS code and a password twice, then submits.
 * The code button validates the phone, asks the server to send a code and starts a 60-second
 * countdown on the button. Submit runs a chain in order: getVerify checks the form, doVerifyCode1
 * checks the code with the server, doRegisterStep1 creates the account, doLogin logs in, and
 * LoginUtils returns to the screen named by comefrom. strPhone and strCode are stored in fields by
 * getVerify and read later by the network callbacks. The submit button stays disabled until text
 * watchers see an 11-character phone and a 6-character code.
 */
package com.caldanor.weihai.main.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.LoginUtils;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.main.government.bean.GovBannerBean;
import com.caldanor.weihai.main.user.ClearpoupWindows;
import com.caldanor.weihai.main.user.bean.LoginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone; //手机号码
    private EditText et_verifycode;//验证码
    private Button but_obtaincode;//获取验证码
    private TextView but_commit;
    private RelativeLayout iv_back;
    private TextView tv_title;
    /**
     * Created anew on each successful code request and cancelled in onDestroy.
     */
    private TimeCount time;//计时器
    /**
     * Written by doVerifyCode and getVerify; the register and login callbacks read it later, so it
     * must be set before those requests start.
     */
    private String strPhone;
    /**
     * bl_phone and bl_code are set only by EditChangedListener; showBtCommint enables submit only
     * when both are true.
     */
    private boolean bl_phone = false;
    private boolean bl_code = false;
    /**
     * Set in getVerify and sent by doVerifyCode1 as the code to check.
     */
    private String strCode;
    /**
     * Replaced in onCreate by the intent extra, which is null when the caller did not supply it.
     */
    private String comefrom = "";//从哪里跳过来的，用来登录后跳回去
    private int RESULT_CODE_REGISTER = 2;
    private String comefrom_register = "";
    private ClearpoupWindows clearpoupWindows;

    private EditText et_oldcode; //确定密码
    private EditText et_newcode;//密码
    private EditText et_nickname;//姓名
    private Button checking;//验证
    private RelativeLayout rl_register_person;//个人
    private RelativeLayout rl_register_other;//企业
    private ImageView iv_register_person_line;//下划线
    private ImageView iv_register_other_line;
    private TextView person_tv;
    private TextView other_tv;
    /**
     * Toggled by the two tabs; it changes the nickname hint and tab highlighting, and is read
     * again in doRegisterStep1.
     */
    private boolean personOrOther = true;//true:表示个人，false表示企业

    List<GovBannerBean> govBannerBeanList = new ArrayList<GovBannerBean>();

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);//手机
        but_obtaincode = (Button) findViewById(R.id.but_obtaincode);
        but_obtaincode.setOnClickListener(this);
        but_commit = (TextView) findViewById(R.id.bt_commit);
        but_commit.setOnClickListener(this);
        et_newcode = (EditText) findViewById(R.id.et_newcode);
        et_oldcode = (EditText) findViewById(R.id.et_oldcode);
        et_nickname = (EditText) findViewById(R.id.et_nickname);//姓名

        iv_register_person_line = (ImageView) findViewById(R.id.iv_register_person_line);
        iv_register_other_line = (ImageView) findViewById(R.id.iv_register_other_line);
        person_tv = (TextView) findViewById(R.id.person_tv);
        other_tv = (TextView) findViewById(R.id.other_tv);
        rl_register_person = (RelativeLayout) findViewById(R.id.rl_register_person);
        rl_register_person.setOnClickListener(this);
        rl_register_other = (RelativeLayout) findViewById(R.id.rl_register_other);
        rl_register_other.setOnClickListener(this);

        iv_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        tv_title.setText(getResources().getString(R.string.title_register));
        // Only the phone and code fields get watchers, so the submit state depends on these two
        // alone.
        et_phone.addTextChangedListener(new EditChangedListener(et_phone));
        et_verifycode.addTextChangedListener(new EditChangedListener(et_verifycode));
        // Both flags start false, so submit begins grey and unclickable.
        showBtCommint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        initView();
        iv_back.setOnClickListener(this);
        // getStringExtra returns null when the extra is missing, so comefrom can be null when
        // jumpLoginBack is called.
        comefrom = getIntent().getStringExtra("comefrom");
        comefrom_register = getIntent().getStringExtra("comefrom2register");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_commit:
                getVerify();
                break;
            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            case R.id.but_obtaincode:
                doVerifyCode();
                break;
            case R.id.rl_register_person:
                //个人注册
                personOrOther = true;
                showPersonOrOther();
                break;
            case R.id.rl_register_other:
                //其他方式
                personOrOther = false;
                showPersonOrOther();
                break;
        }
    }

    /**
     * Clears the name field, then swaps the hint text, the blue/grey tab text colours and which
     * underline is visible.
     */
    private void showPersonOrOther() {
        et_nickname.setText("");
        if (personOrOther) {
            et_nickname.setHint(R.string.et_hint_7);
            person_tv.setTextColor(getResources().getColor(R.color.app_title_bar_blue));
            other_tv.setTextColor(getResources().getColor(R.color.hall_item_address));
            iv_register_person_line.setVisibility(View.VISIBLE);
            iv_register_other_line.setVisibility(View.GONE);
        } else {
            person_tv.setTextColor(getResources().getColor(R.color.hall_item_address));
            other_tv.setTextColor(getResources().getColor(R.color.app_title_bar_blue));
            et_nickname.setHint(R.string.et_hint_10);
            iv_register_person_line.setVisibility(View.GONE);
            iv_register_other_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables the button first so repeated taps cannot send several requests while the phone is
     * being checked.
     */
    private void doVerifyCode() {
        //验证手机号码，验证一遍，发送

        //验证码获取
        but_obtaincode.setClickable(false);
        strPhone = et_phone.getText().toString();
        // The phone needs exactly 11 characters and must pass isMobile; a 10-digit entry fails on
        // length before isMobile runs.
        if (strPhone.length() == 11 && StringUtils.isMobile(strPhone)) {
            doSendCode();
        } else {
            ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error1));
            // On a rejected number the button is re-enabled at once, since no countdown will run.
            but_obtaincode.setClickable(true);
        }
    }

    private void doSendCode() {
        String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/generateVerifyCode";
        Map<String, String> mParams = new HashMap<String, String>();
        // The request carries the app access token and the phone number set just above.
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("phoneNum", strPhone);
        new MyOkHttpUtils(true, this, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error2));
                // A network failure re-enables the button so the user can retry.
                but_obtaincode.setClickable(true);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.i("tag", response);
                switch (resultCode) {
                    // ICITY_OTHER and ICITY_SUCCESS both start the countdown; any other result
                    // code only re-enables the button below.
                    case ICITY_OTHER:
                        et_verifycode.requestFocus();
                        // 60000 ms total with a tick every 1000 ms, so the button counts down for
                        // one minute.
                        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                        time.start();//开始计时
                        break;
                    case ICITY_SUCCESS:
                        et_verifycode.requestFocus();
                        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                        time.start();//开始计时
                        break;

                }
                but_obtaincode.setClickable(true);
            }
        };
    }

    //注册步骤0
    private void getVerify() {
        // All fields are trimmed, so a name of spaces only has length 0 and fails the
        // two-character check.
        strCode = et_verifycode.getText().toString().trim();//验证码
        strPhone = et_phone.getText().toString().trim();
        String newCode = et_newcode.getText().toString().trim();//密码
        String oldCode = et_oldcode.getText().toString().trim();//确认密码
        String nickname = et_nickname.getText().toString().trim();//姓名

        // Checks run in a fixed order and only the first failure is shown: name length 2 to 30,
        // phone present and valid, code present and exactly 6 characters, password present and at
        // least 6, then confirmation equal. A one-letter name is reported even if the phone is
        // empty.
        if (nickname.length() > 30) {
            ToastUtil.showShortToast(RegisterActivity.this, "用户名不得大于30个字");
        } else if (nickname.length() < 2) {
            ToastUtil.showShortToast(RegisterActivity.this, "用户名不得小余2个字");
        } else if (TextUtils.isEmpty(strPhone)) {
            ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error3));
        } else if (!StringUtils.isMobile(strPhone)) {
            ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error1));
        } else if (TextUtils.isEmpty(strCode)) {
            ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error4));
        } else if (strCode.length() != 6) {
            ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error5));
        } else if (TextUtils.isEmpty(newCode)) {
            ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error41));
        } else if (newCode.length() < 6) {
            ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error13));
        } else if (!newCode.equals(oldCode)) {
            ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.login_error14));//两次密码不一致
        } else {

            if (!StringUtils.isEmpty(nickname)) {
                hideInputMethod();
            }
            // The name and password travel as arguments; phone and code travel through the
            // strPhone and strCode fields.
            doVerifyCode1(nickname, newCode);
        }

    }

    //校验验证码
    private void doVerifyCode1(final String nickname, final String newCode) {
        // The progress dialog is closed in both the error and response callbacks.
        showProgressDialog(R.string.progressing);
        String verify = "https://whzwfw.sd.gov.cn/wh//c/api.icity/verifyCode";
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("VerifyCode", strCode);
        new MyOkHttpUtils(true, this, verify, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showShortToast(RegisterActivity.this, "验证码错误");
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                closeProgressDialog();
                // A response that cannot be parsed is reported as a wrong code.
                LoginBean loginBean = FastJsonUtils.getObject(response, LoginBean.class);
                if (loginBean == null) {
                    ToastUtil.showShortToast(RegisterActivity.this, "验证码错误");
                } else {
                    // Success is recognised only by an exact match on the server's message text;
                    // any other message is shown to the user as-is.
                    if (loginBean.getMessage().equals("验证通过！")) {
                        //验证码预校验通过
                        doRegisterStep1(nickname, newCode);
                    } else {
                        //验证码预校验不通过
                        ToastUtil.showShortToast(RegisterActivity.this, loginBean.getMessage());
                    }
                }
            }

        };
    }

    /**
     * Handles the two buttons of clearpoupWindows: cancel only dismisses it, while OK dismisses it
     * and returns to the screen named by comefrom.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_clear_cancel:
                    clearpoupWindows.dismiss();
                    break;
                case R.id.tv_clear_ok:
                    clearpoupWindows.dismiss();
                    LoginUtils.jumpLoginBack(RegisterActivity.this, comefrom); //登陆后跳回去
                    break;
                default:
                    break;
            }
        }
    };

    //注册步骤1
    private void doRegisterStep1(final String nickname, final String newCode) {
        // Same dialog pattern: it is closed in both callbacks before any result is handled.
        showProgressDialog(R.string.progressing);
        String registerUrl;
        if (personOrOther) {
            registerUrl = "https://whzwfw.sd.gov.cn/wh//c/api.icity/registerOfPer";
        } else {
            registerUrl = "https://whzwfw.sd.gov.cn/wh//c/api.icity/registerOfPer";
        }
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        // The name goes as username and the password from the form as pass_per, with the phone
        // from strPhone.
        mParams.put("username", nickname);
        mParams.put("phone", strPhone);
        mParams.put("pass_per", newCode);
        new MyOkHttpUtils(true, this, registerUrl, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.common_error_server));
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                closeProgressDialog();
                // Only ICITY_SUCCESS is handled; other result codes just close the dialog
                // silently.
                switch (resultCode) {
                    case ICITY_SUCCESS://成功
                        LoginBean bean = FastJsonUtils.getObject(response, LoginBean.class);
                        if (bean != null) {
                            // State 1 starts the login request; the server message is toasted
                            // whatever the state, so a failed registration shows the server's
                            // reason.
                            if (bean.getState() == 1) {
                                //登陆
                                doLogin(newCode);
                            }
                            ToastUtil.showShortToast(RegisterActivity.this, bean.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

    //登陆
    private void doLogin(final String newCode) {
        // Logs in with the new account so the user does not have to log in again after
        // registering.
        showProgressDialog(R.string.progressing);
        String loginUrl = "https://whzwfw.sd.gov.cn/wh//c/api.icity/login";
        Map<String, String> mParams = new HashMap<String, String>();
        // The phone number serves as the login name.
        mParams.put("loginname", strPhone);
        mParams.put("password", newCode);
        mParams.put("access_token", MyApplication.get().getAccessToken());

        new MyOkHttpUtils(true, this, loginUrl, mParams) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(RegisterActivity.this, getResources().getString(R.string.common_error_server));
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                closeProgressDialog();
                Log.d("TAG", "response=" + response);
                switch (resultCode) {
                    case ICITY_SUCCESS:
                        final LoginBean bean = FastJsonUtils.getObject(response, LoginBean.class);
                        // State 1 marks the app as logged in, stores the phone and navigates back
                        // to the caller.
                        if (bean.getState() == 1) {//登录成功
                            MyApplication.get().setIsLogin(true);
                            MyApplication.get().setLoginPhone(strPhone);
                            LoginUtils.jumpLoginBack(RegisterActivity.this, comefrom); //登陆后跳回去
                        } else {
                            //登陆失败
                            ToastUtil.showShortToast(RegisterActivity.this, "登录失败，请检查网络！");
                            // On any other state the screen closes after the toast, so the user
                            // leaves registration without being logged in.
                            finish();
                        }
                }
            }

        };
    }

    /**
     * Opens Register2Activity, passing the phone only when it is a valid mobile number, otherwise
     * an empty string.
     */
    private void gotoRegister2() {
        Intent i = new Intent(RegisterActivity.this, Register2Activity.class);
        //手机号，验证
        i.putExtra("strPhone", (StringUtils.isMobile(strPhone) ? strPhone : ""));
        i.putExtra("comefrom", comefrom);
        // comeflag tells the next screen it was opened from registration.
        i.putExtra("comeflag", "register");
        startActivity(i);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer so its callbacks no longer change the button after the
        // activity is gone.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Enabled submit gets the selector background; disabled submit is plain grey and ignores
     * clicks.
     */
    private void showBtCommint() {
        if (bl_phone && bl_code) {

            but_commit.setClickable(true);
            but_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            but_commit.setClickable(false);
            but_commit.setBackgroundColor(Color.GRAY);
        }
    }

    //TimeCount类
    class TimeCount extends CountDownTimer {
        /**
         * Drives the countdown shown on the code button.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // On finish the button turns blue again, shows the resend text and becomes clickable.
            but_obtaincode.setTextColor(Color.rgb(0, 104, 162));
            but_obtaincode.setText(getString(R.string.tv_verify_again));
            but_obtaincode.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
            but_obtaincode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button disabled and grey and shows whole seconds left.
            but_obtaincode.setClickable(false);
            but_obtaincode.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
            but_obtaincode.setTextColor(Color.rgb(185, 185, 185));
            // Integer division truncates, so 59998 ms remaining shows as 59 followed by the
            // seconds unit.
            but_obtaincode.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));

        }
    }

    /**
     * One instance is attached per field; afterTextChanged dispatches on the field's id to update
     * bl_phone or bl_code.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMinNum = 6;//限制最少位数
        private EditText et;

        public EditChangedListener(EditText et) {
            super();
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // temp keeps the CharSequence passed in here; afterTextChanged reads its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et.getSelectionStart();
            editEnd = et.getSelectionEnd();
            switch (et.getId()) {
                case R.id.et_phone://手机
                    // The phone flag is true only at exactly 11 characters; 10 or 12 both disable
                    // submit.
                    if (temp.length() == 11) {
                        bl_phone = true;
                    } else {
                        bl_phone = false;
                    }
                    showBtCommint();
                    break;
                case R.id.et_verifycode://验证码
                    // The code flag is true only at exactly 6 characters.
                    if (temp.length() == 6) {
                        bl_code = true;
                    } else {
                        bl_code = false;
                    }
                    showBtCommint();
                    break;
                default:
                    break;
            }

        }

    }
}
