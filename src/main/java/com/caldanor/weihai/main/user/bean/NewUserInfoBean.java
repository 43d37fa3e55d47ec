/*
 * Models the user-info reply: a numeric state, a message and a list of entries, each holding a
 * name, card number, email, address and phone as strings. The user's details sit inside a list, so
 * a reader picks an entry itself and must handle an empty or null list.
 */
package com.caldanor.weihai.main.user.bean;

import java.util.List;

/**
 * getUserInfoByToken 返回的用户信息
 */
public class NewUserInfoBean {
    /**
     * An instance whose state is never set holds zero, the default for an int.
     */
    private int state;
    private String message;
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

    /**
     * An entry only carries values through getters and setters; nothing is checked or formatted
     * here, so a field that is never set stays null.
     */
    public static class DataEntity {
        private String NAME;
        private String CARD_NO;
        private String EMAIL;
        private String ADDRESS;
        private String PHONE;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getCARD_NO() {
            return CARD_NO;
        }

        public void setCARD_NO(String CARD_NO) {
            this.CARD_NO = CARD_NO;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(String EMAIL) {
            this.EMAIL = EMAIL;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }
    }
}
