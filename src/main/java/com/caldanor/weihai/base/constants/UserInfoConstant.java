package com.caldanor.weihai.base.constants;

/**
 * 用户相关常量
 */
public class UserInfoConstant {

    /**
     * 评价所属栏目名称（办事指南评价页的标题）
     */
    public static String ChannelName = "办事指南";
}
