/*
 * Data holder for the content of a question stem or an option: a text body, an evaluation content
 * id and a list of attachments. Questions uses it as its trunk.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.util.List;

/**
 * 题干或选项的内容: 正文 body(选项答案、填空答案或评测语法)、评测内容id 和附件
 */
public class OptionDetail extends BaseBean {

    private String body;

    /**
     * The field keeps its underscore, so the accessors are getContent_id and setContent_id.
     */
    private String content_id;

    private List<Attachments> attachments;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }
}
