/*
 * Reuses the parent fragment with its status field set to 在办 at construction, before any lifecycle
 * call.
 */
package com.caldanor.weihai.main.user.fragment;

/**
 * 我的业务：在办
 */
public class WHBusinessDealing extends WHBusinessAll {
    public WHBusinessDealing() {
        status = "在办";
    }
}
