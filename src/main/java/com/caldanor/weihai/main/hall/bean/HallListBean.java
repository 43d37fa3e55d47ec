/*
 * Holds a hall list response: status, message, a total and one DataBean per hall with its id, name
 * and address. The hall list adapter reads the name and address for its rows.
 */
package com.caldanor.weihai.main.hall.bean;

import java.util.List;

/**
 * getPubHallListByPage 返回的政务大厅列表
 */
public class HallListBean {
    private int state;
    private String message;
    /**
     * Set separately from data; nothing here keeps it equal to the list size.
     */
    private int total;
    /**
     * Null until set; the adapter's null check in getItemCount covers a null list.
     */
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
        /**
         * The adapter does not show this field; it reads only the name and address.
         */
        private String ID;
        private String NAME;
        private String ADDRESS;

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

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }
    }
}
