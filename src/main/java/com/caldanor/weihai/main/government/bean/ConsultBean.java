/*
 * Holds a consultation and complaint list: a status code and message, then one ItemsEntity per
 * entry in items. Fields are plain storage with no checks, so missing values stay null and int
 * fields stay 0.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * 咨询投诉列表
 */
public class ConsultBean {
    private int state;
    private String message;
    /**
     * Named items rather than data, unlike the other list holders here; null until set.
     */
    private List<ItemsEntity> items;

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

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public static class ItemsEntity {
        private String type;
        private String title;
        /**
         * Kept as an int rather than a boolean, so callers compare a number; an entry whose value
         * was never set reads as 0.
         */
        private int isAnswered;
        /**
         * The creation time stays a raw string; nothing here parses or sorts it.
         */
        private String createTime;
        private String content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsAnswered() {
            return isAnswered;
        }

        public void setIsAnswered(int isAnswered) {
            this.isAnswered = isAnswered;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
