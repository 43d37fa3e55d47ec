package com.caldanor.weihai.main.common;

import com.caldanor.weihai.base.activity.BaseActivity;

/**
 * 扫一扫（政务页的入口按钮是隐藏的）
 */
public class CaptureActivity extends BaseActivity {
}
