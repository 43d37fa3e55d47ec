package com.caldanor.weihai.main.user;

import android.widget.PopupWindow;

/**
 * 清除提示弹窗（只有未走到的代码引用）
 */
public class ClearpoupWindows extends PopupWindow {
}
