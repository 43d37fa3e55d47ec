/*
 * Reuses the parent fragment with its status field set to 已办结 at construction, before any
 * lifecycle call.
 */
package com.caldanor.weihai.main.user.fragment;

/**
 * 我的业务：已办结
 */
public class WHBusinessFinish extends WHBusinessAll {
    public WHBusinessFinish() {
        status = "已办结";
    }
}
