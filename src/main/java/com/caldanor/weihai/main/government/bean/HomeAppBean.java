/*
 * One app icon entry: a display name, an icon image address and a target address. All three are
 * plain strings with no checks and stay null until set.
 */
package com.caldanor.weihai.main.government.bean;

/**
 * 应用图标：名称、图标地址、链接
 */
public class HomeAppBean {
    private String name;
    private String imgUrl;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
