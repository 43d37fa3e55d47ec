/*
 * Holds the home banner news list: status, message, a total count and one DataBean per banner,
 * each carrying its picture addresses in a nested attachment list. Reaching a banner image means
 * going from data to an item's ATTACHARRAY to an entry's ATTACHURL. Any of these levels may be
 * null, since nothing here fills in defaults.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * 专题新闻（首页轮播图），附件 ATTACHARRAY 中是图片地址
 */
public class HomeBannerBean {
    private int state;
    private String message;
    /**
     * Set separately from data; nothing here ties it to data.size(), so a reader cannot assume the
     * two match.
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
        private String CREATETIME;
        /**
         * A list, so one banner may carry several attachments or none. A caller that wants a
         * single image must handle an empty or null list before taking index 0.
         */
        private List<ATTACHARRAYBean> ATTACHARRAY;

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

        public List<ATTACHARRAYBean> getATTACHARRAY() {
            return ATTACHARRAY;
        }

        public void setATTACHARRAY(List<ATTACHARRAYBean> ATTACHARRAY) {
            this.ATTACHARRAY = ATTACHARRAY;
        }

        public static class ATTACHARRAYBean {
            private String ATTACHURL;

            public String getATTACHURL() {
                return ATTACHURL;
            }

            public void setATTACHURL(String ATTACHURL) {
                this.ATTACHURL = ATTACHURL;
            }
        }
    }
}
