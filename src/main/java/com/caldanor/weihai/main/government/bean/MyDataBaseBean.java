/*
 * Holds the user's data-library file list: status, message and one DataEntity per file, each with
 * an id string and a display name. There is no logic, and fields stay null or 0 until set.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * 我的资料库文件
 */
public class MyDataBaseBean {
    private int state;
    private String message;
    /**
     * Null until set; a null list and an empty list are different states for callers.
     */
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * The raw id string as received; nothing here checks or converts it.
         */
        private String UCID;
        private String NAME;

        public String getUCID() {
            return UCID;
        }

        public void setUCID(String UCID) {
            this.UCID = UCID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }
    }
}
