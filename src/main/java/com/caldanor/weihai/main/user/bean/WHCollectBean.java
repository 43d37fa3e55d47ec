/*
 * Models the favourites reply: a numeric state, a message, a total and a list of collected items,
 * each holding SXID, SXMC, SXBM and CREATETIME as strings. The collection list adapter shows SXMC
 * and CREATETIME, and passes SXID, SXMC and SXBM to the detail screen as id, title and code.
 */
package com.caldanor.weihai.main.user.bean;

import java.util.List;

/**
 * getBusinessFavoriteList 返回的我的收藏
 */
public class WHCollectBean {
    private int state;
    private String message;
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
     * All four fields are strings passed on unchanged, so CREATETIME appears on screen exactly as
     * it was stored.
     */
    public static class DataBean {
        private String SXID;
        private String SXMC;
        private String SXBM;
        private String CREATETIME;

        public String getSXID() {
            return SXID;
        }

        public void setSXID(String SXID) {
            this.SXID = SXID;
        }

        public String getSXMC() {
            return SXMC;
        }

        public void setSXMC(String SXMC) {
            this.SXMC = SXMC;
        }

        public String getSXBM() {
            return SXBM;
        }

        public void setSXBM(String SXBM) {
            this.SXBM = SXBM;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }
    }
}
