/*
 * Holds a consultation's replies as the server returns them: a status code and message at the top,
 * then one Answer per reply. It has no logic; each getter returns what its setter last stored, so
 * fields never set stay null, or 0 for state.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * 咨询及其回复
 */
public class ConsultAnswersBean {
    private int state;
    private String message;
    /**
     * Null until set, so readers must check it before iterating.
     */
    private List<Answer> data;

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

    public List<Answer> getData() {
        return data;
    }

    public void setData(List<Answer> data) {
        this.data = data;
    }

    /**
     * One reply with its type, answerer name, text and creation time, all kept as raw strings with
     * no parsing.
     */
    public static class Answer {
        private String type;
        private String answerName;
        private String content;
        private String createTime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAnswerName() {
            return answerName;
        }

        public void setAnswerName(String answerName) {
            this.answerName = answerName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
