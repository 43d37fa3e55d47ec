/*
 * Holds a news list response: status, message, a total and one DataBean per news item with its id,
 * title and creation time. The notice list subclass reuses this exact shape, so changing a field
 * here changes that list too.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * 新闻资讯列表
 */
public class NotifyBean {
    private int state;
    private String message;
    /**
     * Set independently of data; nothing here keeps it equal to the list size.
     */
    private int total;
    private List<DataBean> data;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String ID;
        private String NAME;
        /**
         * Kept as a raw string and not parsed here.
         */
        private String CREATETIME;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }
    }
}
