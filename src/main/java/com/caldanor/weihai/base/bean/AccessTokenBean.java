/*
 * Bean for the token-issuing response: state and message sit at the top level and the token is
 * nested in data, so getData() must be checked for null before the token is read.
 */
package com.caldanor.weihai.base.bean;

/**
 * makeAccessToken 返回：state 0 错误 1 正常，data 里是 access_token
 */
public class AccessTokenBean {
    private int state;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The name keeps the underscore so fastjson maps it, through the getter and setter, to the
         * JSON key access_token.
         */
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
