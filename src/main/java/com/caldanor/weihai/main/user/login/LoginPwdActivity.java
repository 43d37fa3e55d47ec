/*
 * Shows a phone-and-password login screen, checks both fields locally, then posts them with the
 * app's access token to a login endpoint. On a reply whose state is 1 it marks the user logged in
 * and hands control to LoginUtils.jumpLoginBack with the comefrom value from the launching Intent.
 * Two TextWatcher instances keep bl_phone and bl_pwd current, and showBtCommint reads both flags
 * to enable the submit button or grey it out, so a flag must be updated before that call. The
 * register screen is opened for a result so that a phone number it returns can be written back
 * into the phone field.
 */
package com.caldanor.weihai.main.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.main.user.bean.AccountRealNameBean;
import com.caldanor.weihai.main.user.bean.LoginBean;
import com.caldanor.weihai.main.user.bean.RealNameResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginPwdActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * True selects the first tab; only showPersonOrOther reads it, to pick which label is
	 * highlighted and which underline is shown.
	 */
	private boolean personOrOther = true;
	private EditText et_phone,et_pwd;
	private TextView bt_commit,person_tv,other_tv;
	private Button bt_showpwd;
	private String strPhone,strPwd;
	private ImageView iv_register_person_line,iv_register_other_line;
	private RelativeLayout rl_register_other,rl_register_person;
	/**
	 * Passed on to the register and forgot-password screens and to jumpLoginBack; getStringExtra
	 * gives null when the launching Intent has no such extra.
	 */
	private String comefrom = "";
	/**
	 * onActivityResult acts only when the request code is 1 and the result code is 2.
	 */
	private int REQ_CODE_REGISTER = 1;
	private int RESULT_CODE_REGISTER = 2;

	private boolean isHidden = true;
	/**
	 * bl_phone is true while the phone field is non-empty, and bl_pwd while the password has at
	 * least six characters; submit is clickable only when both are true.
	 */
	private boolean bl_phone = false;
	private boolean bl_pwd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginpwd);
		// Starts empty, so initView leaves the phone field blank and bl_phone false.
		strPhone = "";
		comefrom = getIntent().getStringExtra("comefrom");
		initView();

	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setText(strPhone);

		if(!"".equals(strPhone)){
			bl_phone = true;
		}
		et_pwd = (EditText) findViewById(R.id.et_pwd);

		// Each watcher keeps its own field so afterTextChanged can switch on that field's id.
		et_phone.addTextChangedListener(new EditChangedListener(et_phone));
		et_pwd.addTextChangedListener(new EditChangedListener(et_pwd));

		bt_commit = (TextView) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);

		bt_showpwd = (Button) findViewById(R.id.bt_showpwd);
		bt_showpwd.setOnClickListener(this);
		iv_register_person_line = (ImageView)findViewById(R.id.iv_register_person_line);
		iv_register_other_line = (ImageView)findViewById(R.id.iv_register_other_line);
		person_tv = (TextView)findViewById(R.id.person_tv);
		other_tv = (TextView)findViewById(R.id.other_tv);
		rl_register_person = (RelativeLayout)findViewById(R.id.rl_register_person);
		rl_register_person.setOnClickListener(this);
		rl_register_other = (RelativeLayout)findViewById(R.id.rl_register_other);
		rl_register_other.setOnClickListener(this);
		findViewById(R.id.tv_1).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				gotoForget();
			}
		});

		findViewById(R.id.comment_header_register_right).setVisibility(View.VISIBLE);
		findViewById(R.id.comment_header_register_right).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(LoginPwdActivity.this, com.caldanor.weihai.main.user.login.RegisterActivity.class);
				intent.putExtra("comefrom", comefrom);
				intent.putExtra("comefrom2register",LoginPwdActivity.class.getName());
				// Opened for a result so that onActivityResult can receive the registered phone
				// number.
				startActivityForResult(intent, REQ_CODE_REGISTER);
			}
		});
		findViewById(R.id.iv_common_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.tv_login));

		// Both flags start false, so this first call leaves submit grey and unclickable.
		showBtCommint();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_CODE_REGISTER && resultCode == RESULT_CODE_REGISTER){
			if(data!=null){
				// setText fires the phone watcher, which recomputes bl_phone and refreshes the
				// submit button.
				et_phone.setText(""+data.getStringExtra("strPhone"));
			}
			bl_phone = true;
		}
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
			case R.id.bt_showpwd:
				// isHidden true means the text is masked: this branch reveals it and swaps the
				// icon, and the flag is flipped afterwards so the next tap masks it again.
				if (isHidden) {
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					bt_showpwd.setBackgroundResource(R.drawable.login_show_pwd);
				} else {
					et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					bt_showpwd.setBackgroundResource(R.drawable.login_hint_pwd);
				}
				isHidden = !isHidden;
				et_pwd.postInvalidate();
				//切换后将EditText光标置于末尾
				CharSequence charSequence = et_pwd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
				break;
			case R.id.rl_register_person:
				personOrOther = true;
				showPersonOrOther();
				break;
			case R.id.rl_register_other:
				personOrOther = false;
				showPersonOrOther();
				break;
		default:
			break;
		}
	}

	/**
	 * Highlights the tab chosen by personOrOther and shows only that tab's underline; it changes
	 * no other state.
	 */
	private void showPersonOrOther(){

		if(personOrOther){
			person_tv.setTextColor(getResources().getColor(R.color.app_title_bar_blue));
			other_tv.setTextColor(getResources().getColor(R.color.hall_item_address));
			iv_register_person_line.setVisibility(View.VISIBLE);
			iv_register_other_line.setVisibility(View.GONE);
			
		}else{
			person_tv.setTextColor(getResources().getColor(R.color.hall_item_address));
			other_tv.setTextColor(getResources().getColor(R.color.app_title_bar_blue));
			iv_register_person_line.setVisibility(View.GONE);
			iv_register_other_line.setVisibility(View.VISIBLE);
		}

	}


	private void gotoForget() {

		Intent intent = new Intent(this,ForgetPwdActivity.class);
		intent.putExtra("comefrom",comefrom);
		// Prefills the phone only when StringUtils.isMobile accepts the current text; otherwise it
		// sends an empty string.
		intent.putExtra("strPhone", StringUtils.isMobile(et_phone.getText().toString()) ? et_phone.getText().toString() : "");
		startActivity(intent);
	}


	/**
	 * Runs three checks in order, and the first failure shows its toast and stops: empty phone,
	 * empty password, then a password shorter than six characters. For example, a phone of "  "
	 * trims to "" and shows login_error33, and a password of "abc12" (5 chars) shows
	 * login_error51. Only input that passes all three reaches doLogin.
	 */
	private void getVerify() {
		strPwd = et_pwd.getText().toString().trim();
		strPhone = et_phone.getText().toString().trim();

		if(TextUtils.isEmpty(strPhone)){
			ToastUtil.showShortToast(this, getResources().getString(R.string.login_error33));
		}else if(TextUtils.isEmpty(strPwd)){
			ToastUtil.showShortToast(this, getResources().getString(R.string.login_error41));
		}else if(strPwd.length()<6){
			ToastUtil.showShortToast(this, getResources().getString(R.string.login_error51));
		}else{
			hideInputMethod();
			doLogin(strPhone);
		}
	}

	/**
	 * Reads the strPwd field rather than a parameter, so it relies on getVerify having just set
	 * it.
	 */
	private void doLogin(final String strPhone) {
		showProgressDialog(R.string.progressing);

		String loginUrl = "https://whzwfw.sd.gov.cn/wh//c/api.icity/login";
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("loginname", strPhone);
		mParams.put("password", strPwd);
		mParams.put("access_token",MyApplication.get().getAccessToken());
				new MyOkHttpUtils(true,this,loginUrl,mParams){

					@Override
					public void onIcityError(Call call, Exception e) {
						ToastUtil.showShortToast(LoginPwdActivity.this, getResources().getString(R.string.common_error_server));
						closeProgressDialog();
					}

					@Override
					public void onIcityResponse(int resultCode,String response) {
						// The dialog is closed before the switch so every response path dismisses
						// it; the error callback closes it as well.
						closeProgressDialog();
Log.d("TAG", "response="+response);
						switch (resultCode) {
						case ICITY_SUCCESS:
							LoginBean bean = FastJsonUtils.getObject(response,LoginBean.class);

							// State 1 stores the login flag and uses the phone as the nickname
							// before navigating back; any other state falls through to the
							// wrong-credentials toast.
							if(bean.getState() == 1){

								MyApplication.get().setIsLogin(true);
								MyApplication.get().setNickName(strPhone);

								LoginUtils.jumpLoginBack(LoginPwdActivity.this,comefrom);
								break;
							}
							ToastUtil.showShortToast(LoginPwdActivity.this,"用户名或密码错误");
							break;

						default:
							break;
						}



					}
				};

	}

	/**
	 * Fetches account security info and, on most paths, ends with jumpLoginBack. It returns
	 * without navigating when the state is not "1", when the result list is null or empty, or when
	 * the first entry's isRealName is neither "1" nor "0"; the default case also does nothing.
	 */
	public void getVerifyStatus(){
		String url = "https://whzwfw.sd.gov.cn/wh//cust/accountSecurityInfo";
		new MyOkHttpUtils(false,this,url,null,true){

			@Override
			public void onIcityError(Call call, Exception e) {
				LoginUtils.jumpLoginBack(LoginPwdActivity.this,comefrom);
			}

			@Override
			public void onIcityResponse(int resultCode,String response) {

				switch (resultCode) {
				case ICITY_SUCCESS:
					AccountRealNameBean bean = FastJsonUtils.getObject(response,AccountRealNameBean.class);

					if(!"1".equals(bean.getState()))
						return;
					if(bean.getResult() == null || bean.getResult().size() == 0)
						return;

					// Copies the first result entry into a RealNameResult, serializes it with
					// StringUtils.serialize and stores it through saveCustObject.
					RealNameResult result = new RealNameResult();

					if("1".equals(bean.getResult().get(0).getIsRealName())){
						result.setIsRealName(bean.getResult().get(0).getIsRealName());
						result.setCustName(bean.getResult().get(0).getCustName());
						result.setIdCard(bean.getResult().get(0).getIdCard());
						result.setCheckPhone(bean.getResult().get(0).getCheckPhone());
						result.setCustId(bean.getResult().get(0).getCustId());
						result.setMobilePhone(bean.getResult().get(0).getMobilePhone());

						try {
							MyApplication.get().saveCustObject(StringUtils.serialize(result));
						} catch (IOException e) {
Log.d("TAG", "saveCustObject error");
							e.printStackTrace();
							
							// A failed save still navigates back, so leaving the screen does not
							// depend on the stored object.
							LoginUtils.jumpLoginBack(LoginPwdActivity.this,comefrom);
							return;
						}
						
						LoginUtils.jumpLoginBack(LoginPwdActivity.this,comefrom);
					}else if("0".equals(bean.getResult().get(0).getIsRealName())){
						LoginUtils.jumpLoginBack(LoginPwdActivity.this,comefrom);
					}
					break;
				case ICITY_OTHER:
					LoginUtils.jumpLoginBack(LoginPwdActivity.this,comefrom);
					break;
				case ICITY_SERVER_ERROR:
					LoginUtils.jumpLoginBack(LoginPwdActivity.this,comefrom);
					break;
				case ICITY_CLIENT_ERROR:
					LoginUtils.jumpLoginBack(LoginPwdActivity.this,comefrom);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Watches one field; temp keeps the sequence handed to beforeTextChanged, and afterTextChanged
	 * reads its length to set the matching flag.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private final int charMinNum = 6;
		private int editEnd;
		private EditText et;

		public EditChangedListener(EditText et){
			this.et = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 编辑框的内容发生改变之后的回调方法
			editStart = et.getSelectionStart();
			editEnd = et.getSelectionEnd();

			switch (et.getId()) {
				case R.id.et_phone:
					if(temp.length() != 0){
						bl_phone = true;
					}else{
						bl_phone = false;
					}
					showBtCommint();
					break;
				case R.id.et_pwd:
					// Six matches the minimum length that getVerify enforces: five characters
					// leave bl_pwd false and the button grey, and six make it true.
					if(temp.length() >= charMinNum){
						bl_pwd = true;
					}else{
						bl_pwd = false;
					}
					showBtCommint();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Enables submit with its selector background only when both bl_phone and bl_pwd hold;
	 * otherwise it makes submit unclickable and paints it plain grey.
	 */
	private void showBtCommint(){
		if(bl_phone && bl_pwd){
			bt_commit.setClickable(true);
			bt_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
		}else{
			bt_commit.setClickable(false);
			bt_commit.setBackgroundColor(Color.GRAY);
		}
	}

}
