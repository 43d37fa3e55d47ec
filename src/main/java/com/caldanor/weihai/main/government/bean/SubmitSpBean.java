/*
 * Holds only the status code and message from the submit call; with no data field, any payload
 * beyond those two is not kept.
 */
package com.caldanor.weihai.main.government.bean;

/**
 * submitSP 返回
 */
public class SubmitSpBean {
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
