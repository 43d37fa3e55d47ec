/*
 * Holds a reply with a string state and a list of real-name results, set and read only through
 * plain getters and setters.
 */
package com.caldanor.weihai.main.user.bean;

import java.util.List;

/**
 * 账户实名信息
 */
public class AccountRealNameBean {
    private String state;
    private List<RealNameResult> result;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<RealNameResult> getResult() {
        return result;
    }

    public void setResult(List<RealNameResult> result) {
        this.result = result;
    }
}
