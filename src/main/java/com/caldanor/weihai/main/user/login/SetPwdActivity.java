/*
 * Screen for setting a new password, reusing the modify-password layout with the old-password row
 * hidden. A text watcher enables the submit button once the field holds at least six characters.
 * Submit re-checks the length and rejects Chinese characters, then sends the MD5 hash of the new
 * password with an empty old password. A state of 1 in the reply shows a success toast and closes
 * the screen. The eye button switches the field between plain and masked text.
 */
package com.caldanor.weihai.main.user.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.MD5;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.main.user.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_newpwd;
	private TextView bt_commit;

	/**
	 * True while the new password is masked; showNewPwd flips it after each switch.
	 */
	private boolean isHiddenNew = true;
	/**
	 * Set by the watcher when the field reaches the minimum length; read by showBtCommint.
	 */
	private boolean newLength = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_modify);
		initView();

	}

	private void initView() {
		// The shared layout's old-password row is hidden because only a new password is set here.
		findViewById(R.id.ll_old_pwd).setVisibility(View.GONE);//隐藏旧密码
		et_newpwd=(EditText)findViewById(R.id.et_newpwd);//新密码
		// Tapping the field sets its text to a dark colour.
		et_newpwd.setOnClickListener(this);
		et_newpwd.addTextChangedListener(new EditChangedListener(et_newpwd));
      
		((TextView)findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.title_setpwd));
		findViewById(R.id.iv_common_back).setOnClickListener(this);
		findViewById(R.id.bt_show_pwd_new).setOnClickListener(this);
		findViewById(R.id.bt_show_pwd_old).setOnClickListener(this);
		bt_commit = (TextView)findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		// newLength starts false, so submit begins disabled.
		showBtCommint();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			//点击后显示或隐藏新密码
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
				et_newpwd.setTextColor(Color.rgb(24,24,24));//设置字体颜色
				break;
			
		}
		
	}

	/**
	 * The watcher tested untrimmed text, so the length is checked again after trimming: six
	 * characters plus a trailing space passes the watcher but fails here.
	 */
	private void doVerify() {
		String str_newpwd = et_newpwd.getText().toString().trim();
	
		if(str_newpwd.length()<6){
			ToastUtil.showShortToast(SetPwdActivity.this, getResources().getString(R.string.set_error5));//新密码长度至少六位
		}else if(StringUtils.isContainChinese(str_newpwd)){
			ToastUtil.showShortToast(SetPwdActivity.this, getResources().getString(R.string.set_error6));//不能输入中文
		} else {
			hideInputMethod();
			//开始修改密码
			doSetPwd("", str_newpwd);
		}
		
	}

	//修改密码
	private void doSetPwd(String str_oldpwd, final String str_newpwd) {
		showProgressDialog(R.string.progressing);
		//MD5加密
		String url ="https://whzwfw.sd.gov.cn/wh//cust/changePassword";
		Map<String, String> mParams = new HashMap<String, String>();
		// The old password is sent empty because this flow sets a password rather than changing a
		// known one.
		mParams.put("oldPassWord","");
		// Only the MD5 hash of the new password is sent.
		mParams.put("newPassWord",  MD5.GetMD5Code(str_newpwd));
		new MyOkHttpUtils(true,true,this, url, mParams,true,true) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(SetPwdActivity.this, getResources().getString(R.string.common_error_server));
				closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				closeProgressDialog();
				// Only ICITY_SUCCESS with state 1 closes the screen; other replies close the
				// dialog and leave the user on the form without a message.
				switch (resultCode){
					case ICITY_SUCCESS://成功
						LoginBean bean = FastJsonUtils.getObject(response,LoginBean.class);
						if(bean!=null){
							if (bean.getState() == 1) {
								ToastUtil.showShortToast(SetPwdActivity.this, R.string.modify_success);
								finish();
							}
						}
						break;

				}
			}
		};
	}
	/**
	 * 显示和隐藏新密码
	 */
	private void showNewPwd() {
		// HideReturnsTransformationMethod shows the text plainly; PasswordTransformationMethod
		// masks it.
		if(isHiddenNew){
			et_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			et_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		isHiddenNew=!isHiddenNew;
		et_newpwd.postInvalidate();
		//切换后将EditText光标置于末尾
		CharSequence charSequence = et_newpwd.getText();
		// Changing the transformation method moves the caret, so it is put back at the end of the
		// text.
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}

	//提交按钮是否生效
	private void showBtCommint(){
		// Same enable/disable styling as the registration screen, gated on the length flag.
		if(newLength){
			bt_commit.setClickable(true);
			bt_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);//背景图片覆盖
		}else{
			bt_commit.setClickable(false);
			bt_commit.setBackgroundColor(Color.GRAY);
		}
	}

	/**
	 * A single watcher for the new-password field; the id switch has only that one case.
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
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et.getSelectionStart();
			editEnd = et.getSelectionEnd();
			switch (et.getId()){
				case R.id.et_newpwd://密码
					// Six or more characters enable submit; at five it is disabled again.
					if (temp.length() >= charMinNum) {
						newLength=true;
					}else{
						newLength=false;
					}
					showBtCommint();
					break;
				
			}

		}

	}
}
