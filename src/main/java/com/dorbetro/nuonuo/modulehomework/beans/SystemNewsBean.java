/*
 * Carries one page of system messages together with a flag telling whether this page is the last.
 * Each SystemMessage is a flat record. How its typeId and subject fields are read depends on its
 * type code, as the nested class comment gives.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * v1/getMessages 的数据: 一页系统消息
 */
public class SystemNewsBean {

    private List<SystemMessage> list;
    /**
     * True when this page is the final one, so a caller paging through messages knows to stop
     * requesting more.
     */
    private boolean lastPage;

    public List<SystemMessage> getList() {
        return list;
    }

    public void setList(List<SystemMessage> list) {
        this.list = list;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }


    /**
     * 一条消息: type 1 作业(subject 为学科), 3 订单, 4 购买申请(typeId 为订单或申请的 id); status 0 未读, 1 已读
     */
    public static class SystemMessage {

        private String id;
        private int type;
        /**
         * Holds the order or purchase-application id for types 3 and 4. It is kept as a String,
         * not a number.
         */
        private String typeId;
        /**
         * Subject code, which the class comment ties only to homework messages (type 1).
         */
        private int subject;
        private String title;
        private String content;
        /**
         * Kept as the raw string from the response; nothing here parses it into a date.
         */
        private String createTime;
        /**
         * As an int this starts at 0, so a message whose status was never set reads as unread.
         */
        private int status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
