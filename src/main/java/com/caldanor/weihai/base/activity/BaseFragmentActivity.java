package com.caldanor.weihai.base.activity;

/**
 * 使用 support Fragment 的界面基类（AppCompatActivity 即 FragmentActivity）：同 BaseActivity
 */
public class BaseFragmentActivity extends BaseActivity {
}
