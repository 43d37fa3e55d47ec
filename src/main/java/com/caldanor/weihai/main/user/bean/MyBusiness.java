/*
 * Models the business-query reply: a numeric state, a message, a total and a list of records. Each
 * record wraps one INDEX object with the item id, name, status and application time as strings.
 * The business list adapter reads only the name, status and time from INDEX.
 */
package com.caldanor.weihai.main.user.bean;

import java.util.List;

/**
 * getBusinessSearchQuery 返回的我的业务
 */
public class MyBusiness {
    private int state;
    private String message;
    /**
     * total is a separate number and is not derived from data, so nothing here ties it to the size
     * of the list.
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

    /**
     * Each record keeps its fields one level down, so a reader goes through getINDEX first; a
     * record whose INDEX was never set returns null there.
     */
    public static class DataBean {
        private INDEXBean INDEX;

        public INDEXBean getINDEX() {
            return INDEX;
        }

        public void setINDEX(INDEXBean INDEX) {
            this.INDEX = INDEX;
        }

        /**
         * Every field here is a String, APPLY_TIME included, so the time is shown exactly as
         * received, without parsing.
         */
        public static class INDEXBean {
            private String ITEM_ID;
            private String ITEM_NAME;
            private String STATUS;
            private String APPLY_TIME;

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

            public String getSTATUS() {
                return STATUS;
            }

            public void setSTATUS(String STATUS) {
                this.STATUS = STATUS;
            }

            public String getAPPLY_TIME() {
                return APPLY_TIME;
            }

            public void setAPPLY_TIME(String APPLY_TIME) {
                this.APPLY_TIME = APPLY_TIME;
            }
        }
    }
}
