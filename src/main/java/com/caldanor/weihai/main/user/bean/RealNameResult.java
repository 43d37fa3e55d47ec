/*
 * Holds one real-name result as six strings: the real-name flag, customer name, id card, check
 * phone, customer id and mobile phone. It is Serializable and every field is a String, so an
 * instance can be written into an Intent or Bundle extra with no further work.
 */
package com.caldanor.weihai.main.user.bean;

import java.io.Serializable;

/**
 * 实名认证结果
 */
public class RealNameResult implements Serializable {
    /**
     * isRealName is a String, not a boolean, so callers compare its text rather than test it as a
     * flag.
     */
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
