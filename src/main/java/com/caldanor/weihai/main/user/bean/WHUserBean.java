package com.caldanor.weihai.main.user.bean;

/**
 * 用户信息（读取与保存）：与 NewUserInfoBean 同一结构
 */
public class WHUserBean extends NewUserInfoBean {
}
