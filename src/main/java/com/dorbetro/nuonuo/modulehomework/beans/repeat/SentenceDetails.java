/*
 * One sentence of a full text, pairing its content with the Attributes that place it by paragraph
 * and by order within that paragraph.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

/**
 * 全文里的一句: attributes 给出所在段落与顺序
 */
public class SentenceDetails {

    private String content;
    private Attributes attributes;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }
}
