/*
 * Holds a matters list response: status, message, a total count and one DataBean per matter with
 * its id, name, sub-type and department name. Everything is a plain string or int with no checks,
 * so absent values remain null or 0.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * getMattersList 返回的事项列表
 */
public class PersonTypeBean {
    private int state;
    private String message;
    /**
     * Set on its own; nothing keeps it equal to data.size(), so it cannot stand in for the list
     * length.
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
        private String ITEM_ID;
        private String ITEM_NAME;
        /**
         * A raw string; nothing here restricts it to known values.
         */
        private String SUB_TYPE;
        /**
         * Only the department name is kept; this entry has no department id.
         */
        private String DEPT_NAME;

        public String getITEM_ID() {
            return ITEM_ID;
        }

        public void setITEM_ID(String ITEM_ID) {
            this.ITEM_ID = ITEM_ID;
        }

        public String getITEM_NAME() {
            return ITEM_NAME;
        }

        public void setITEM_NAME(String ITEM_NAME) {
            this.ITEM_NAME = ITEM_NAME;
        }

        public String getSUB_TYPE() {
            return SUB_TYPE;
        }

        public void setSUB_TYPE(String SUB_TYPE) {
            this.SUB_TYPE = SUB_TYPE;
        }

        public String getDEPT_NAME() {
            return DEPT_NAME;
        }

        public void setDEPT_NAME(String DEPT_NAME) {
            this.DEPT_NAME = DEPT_NAME;
        }
    }
}
