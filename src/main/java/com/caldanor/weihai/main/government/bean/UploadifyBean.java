/*
 * Holds an upload response: status, message and one DataBean per file, holding that file's path
 * string.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * uploadify 返回：按上传顺序排列的文件地址
 */
public class UploadifyBean {
    private int state;
    private String message;
    /**
     * The list keeps the order it was given in, so callers match paths to uploaded files by index;
     * null until set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
