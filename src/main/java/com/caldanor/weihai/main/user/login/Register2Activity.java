package com.caldanor.weihai.main.user.login;

import com.caldanor.weihai.base.activity.BaseActivity;

/**
 * 注册第二步（只有未走到的代码引用）
 */
public class Register2Activity extends BaseActivity {
}
