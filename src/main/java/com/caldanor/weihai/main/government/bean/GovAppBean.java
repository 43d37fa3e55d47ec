/*
 * One icon on the government home grid: a label and an int image id, filled through the
 * two-argument constructor or the setters.
 */
package com.caldanor.weihai.main.government.bean;

/**
 * 政务首页主题图标：标题和图片资源 id
 */
public class GovAppBean {
    private String title;
    /**
     * Left at 0 when the object is built with the empty constructor and never set.
     */
    private int imageId;

    public GovAppBean() {
    }

    public GovAppBean(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
