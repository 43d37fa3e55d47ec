/*
 * Plain data holder for a region list response: a state code, a message and top-level regions.
 * Each top-level region has NAME, CODE and its own list of second-level regions that carry only
 * NAME and CODE. There is no logic; every field stays null or 0 until its setter runs.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * getWebSite 返回的区域列表：区域（NAME、CODE）及其下级区域
 */
public class CityBean {
    private int state;
    private String message;
    private List<RegionBean> region;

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

    public List<RegionBean> getRegion() {
        return region;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
    }

    /**
     * Top-level region; its region list holds the second level.
     */
    public static class RegionBean {
        private String NAME;
        private String CODE;
        /**
         * Same field name as the outer list, but typed to SecRegionBean.
         */
        private List<SecRegionBean> region;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getCODE() {
            return CODE;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }

        public List<SecRegionBean> getRegion() {
            return region;
        }

        public void setRegion(List<SecRegionBean> region) {
            this.region = region;
        }

        /**
         * Second-level region, with no children of its own.
         */
        public static class SecRegionBean {
            private String NAME;
            private String CODE;

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getCODE() {
                return CODE;
            }

            public void setCODE(String CODE) {
                this.CODE = CODE;
            }
        }
    }
}
