/*
 * Lets a user change the password. Two masked fields for the old and new password each have their
 * own show/hide toggle, and they feed local checks and then a request that carries the access
 * token and both passwords. Watchers set oldLength and newLength once a field reaches six
 * characters, and showBtCommint makes submit clickable only when both are set. A reply state of 1
 * shows a success toast and closes the screen, and state 0 shows a failure toast.
 */
package com.caldanor.weihai.main.user.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_newpwd,et_oldpwd;

	private TextView bt_commit;
	private String strPhone;
	private String comefrom;
	private RelativeLayout ll_old_pwd;
	private Button bt_new,bt_old;
	/**
	 * isHiddenNew and isHiddenOld track the masked state of each field separately, so the two
	 * toggles do not affect each other.
	 */
	private boolean isHiddenNew = true;
	private boolean isHiddenOld = true;
	private boolean oldLength = false;
	private boolean newLength = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_modify);

		initView();

		// Read after initView; nothing in initView uses these two values.
		strPhone = getIntent().getStringExtra("strPhone");
		comefrom = getIntent().getStringExtra("comefrom");
	}

	private void initView() {
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		ll_old_pwd = (RelativeLayout)findViewById(R.id.ll_old_pwd);

		bt_commit = (TextView) findViewById(R.id.bt_commit);
		// Tapping either field sets its text colour to a dark grey, rgb(24,24,24), in onClick.
		et_oldpwd.setOnClickListener(this);
		et_newpwd.setOnClickListener(this);

		et_oldpwd.addTextChangedListener(new EditChangedListener(et_oldpwd));
		et_newpwd.addTextChangedListener(new EditChangedListener(et_newpwd));

		((TextView)findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.title_modifypwd));
		findViewById(R.id.iv_common_back).setOnClickListener(this);

		bt_new = (Button) findViewById(R.id.bt_show_pwd_new);
		bt_new.setOnClickListener(this);
		bt_old = (Button) findViewById(R.id.bt_show_pwd_old);
		bt_old.setOnClickListener(this);
		bt_commit.setOnClickListener(this);

		//初始化按钮
		bt_commit.setClickable(false);
		bt_commit.setBackgroundColor(Color.GRAY);
		// Both length flags start false, so this call keeps submit grey until both fields reach
		// six characters.
		showBtCommint();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_show_pwd_old:
			showOldPwd();
			break;
		case R.id.bt_show_pwd_new:
			showNewPwd();
			break;
		case R.id.bt_commit:
			doVerify();
			break;
		case R.id.iv_common_back:
			hideInputMethod();
			finish();
			break;

			case R.id.et_newpwd:
				et_newpwd.setTextColor(Color.rgb(24,24,24));
				break;
			case R.id.et_oldpwd:
				et_oldpwd.setTextColor(Color.rgb(24,24,24));
				break;
		default:
			break;
		}
	}

	/**
	 * Runs the checks in order and shows the toast for the first failure. The old password is
	 * checked for emptiness, then length under six, then Chinese characters, and the new password
	 * gets the same three checks. Last, it rejects a new password equal to the old one. For
	 * example, old "abc123" and new "abc123" pass the first six checks and stop at modify_error8.
	 * Only input that passes every check is sent.
	 */
	private void doVerify() {
		String str_newpwd = et_newpwd.getText().toString().trim();
		String str_oldpwd = et_oldpwd.getText().toString().trim();

		if(TextUtils.isEmpty(str_oldpwd)){
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error1));
		}else if(str_oldpwd.length()<6){
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error2));
		}else if(StringUtils.isContainChinese(str_oldpwd)){
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error3));
		}else if(TextUtils.isEmpty(str_newpwd)){
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error4));
		}else if(str_newpwd.length()<6){
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error5));
		}else if(StringUtils.isContainChinese(str_newpwd)){
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error6));
		}else if(str_oldpwd.equals(str_newpwd)){
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error8));
		}else{
			hideInputMethod();
			doModifyPwd(str_oldpwd,str_newpwd);
		}
	}

	private void doModifyPwd(final String str_oldpwd,final String str_newpwd) {
		showProgressDialog(R.string.progressing);

		String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/modifyPassword";
		Map<String, String> mParams = new HashMap<String, String>();
		// The token comes from MyApplication, so the request uses whatever session is stored there
		// at the time of the call.
		mParams.put("access_token",MyApplication.get().getAccessToken());
		mParams.put("oldpwd", str_oldpwd);
		mParams.put("newpwd", str_newpwd);

				new MyOkHttpUtils(true,this,url,mParams){
					@Override
					public void onIcityError(Call call, Exception e) {
						ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.common_error_server));
						closeProgressDialog();
					}

					@Override
					public void onIcityResponse(int resultCode,String response) {
						// Closed before the switch so each response path dismisses the dialog.
						closeProgressDialog();
						switch (resultCode) {
						case ICITY_SUCCESS:
							LoginBean bean = FastJsonUtils.getObject(response,LoginBean.class);
							// A null parse result shows no toast and leaves the screen open.
							if(bean !=null){
								// State 0 shows the failure toast and state 1 shows success and
								// finishes; any other state does nothing.
								if(bean.getState() == 0){
									ToastUtil.showShortToast(ModifyPwdActivity.this,R.string.set_success_fail);
								}else if(bean.getState() == 1){
									ToastUtil.showShortToast(ModifyPwdActivity.this,R.string.modify_success);
                                    finish();
								}
							}
							break;

						default:
							break;
						}
					}
				};

	}

	/**
	 * Toggles the new-password field between plain and masked text, swaps its icon, and then flips
	 * isHiddenNew.
	 */
	private void showNewPwd() {
		if (isHiddenNew) {
			//设置EditText文本为可见的
			et_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			bt_new.setBackgroundResource(R.drawable.login_show_pwd);
		} else {
			//设置密码为隐藏的
			et_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			bt_new.setBackgroundResource(R.drawable.login_hint_pwd);
		}
		isHiddenNew = !isHiddenNew;
		et_newpwd.postInvalidate();
		//切换后将EditText光标置于末尾
		CharSequence charSequence = et_newpwd.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}
	/**
	 * Toggles the old-password field in the same way, using isHiddenOld and bt_old.
	 */
	private void showOldPwd() {
		if (isHiddenOld) {
			//设置EditText文本为可见的
			et_oldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			bt_old.setBackgroundResource(R.drawable.login_show_pwd);
		} else {
			//设置密码为隐藏的
			et_oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			bt_old.setBackgroundResource(R.drawable.login_hint_pwd);
		}
		isHiddenOld = !isHiddenOld;
		et_oldpwd.postInvalidate();
		//切换后将EditText光标置于末尾
		CharSequence charSequence = et_oldpwd.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}

	/**
	 * Sets the length flag for its own field and refreshes submit after every edit; temp is the
	 * sequence passed to beforeTextChanged.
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
				case R.id.et_newpwd:
					// For example, a new password of five characters leaves newLength false, and
					// typing a sixth sets it true, so submit turns on once oldLength also holds.
					if(temp.length() >= charMinNum){
						newLength = true;
					}else{
						newLength = false;
					}
					showBtCommint();
					break;
				case R.id.et_oldpwd:
					if(temp.length() >= charMinNum){
						oldLength = true;
					}else{
						oldLength = false;
					}
					showBtCommint();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Makes submit clickable with its selector background when both length flags hold; otherwise
	 * it makes submit unclickable and grey.
	 */
	private void showBtCommint(){
		if(oldLength && newLength){
			bt_commit.setClickable(true);
			bt_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
		}else{
			bt_commit.setClickable(false);
			bt_commit.setBackgroundColor(Color.GRAY);
		}
	}

}
