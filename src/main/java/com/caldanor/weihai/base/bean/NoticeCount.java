/*
 * Bean for the unread-count response: a list of entries that each carry messageNum as a string,
 * not a number; result stays null when the JSON has no result key.
 */
package com.caldanor.weihai.base.bean;

import java.util.List;

/**
 * 消息未读数
 */
public class NoticeCount {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String messageNum;

        public String getMessageNum() {
            return messageNum;
        }

        public void setMessageNum(String messageNum) {
            this.messageNum = messageNum;
        }
    }
}
