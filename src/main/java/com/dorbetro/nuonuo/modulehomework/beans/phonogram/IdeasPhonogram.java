/*
 * Serializable holder for a question's explanation: text content plus an untyped attachment list
 * with plain accessors. Because the list uses a wildcard element type, callers must cast its
 * entries themselves.
 */
package com.dorbetro.nuonuo.modulehomework.beans.phonogram;

import java.io.Serializable;
import java.util.List;

public class IdeasPhonogram implements Serializable {
    private String content;
    private List<?> attachments;

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<?> attachments) {
        this.attachments = attachments;
    }

    public String getContent() {
        return content;
    }

    public List<?> getAttachments() {
        return attachments;
    }

}
