/*
 * Bean for the token-check response; only state and message are mapped, and a state missing from
 * the JSON stays 0, the invalid value.
 */
package com.caldanor.weihai.base.bean;

/**
 * checkAccessToken 返回：state 1 token 有效，0 无效
 */
public class CheckAccessTokenResponse {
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
