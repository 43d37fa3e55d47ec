package com.caldanor.weihai.main.user.bean;

import java.util.List;

/**
 * 账户实名信息
 */
public class AccountRealNameBean {
    private String state;
    private List<ResultBean> result;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String isRealName;
        private String custName;
        private String idCard;
        private String checkPhone;
        private String custId;
        private String mobilePhone;

        public String getIsRealName() {
            return isRealName;
        }

        public void setIsRealName(String isRealName) {
            this.isRealName = isRealName;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getCheckPhone() {
            return checkPhone;
        }

        public void setCheckPhone(String checkPhone) {
            this.checkPhone = checkPhone;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }
    }
}
