package com.caldanor.weihai.main.government.bean;

/**
 * 政务轮播图
 */
public class GovBannerBean {
}
