package com.caldanor.weihai.main.government.bean;

/**
 * 通知公告列表：与新闻资讯列表同一结构
 */
public class WHInfoBean extends NotifyBean {
}
