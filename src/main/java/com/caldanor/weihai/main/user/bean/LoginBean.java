/*
 * Holds a reply's numeric state and its message; the forgot-password screen compares the message
 * text to decide whether a code was accepted.
 */
package com.caldanor.weihai.main.user.bean;

/**
 * 登录、注册、验证码、修改密码的返回
 */
public class LoginBean {
    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
