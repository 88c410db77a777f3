/*
 * Holds one progress entry: a key id, an int position named pisition and a content string, each
 * with a plain getter and setter.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class WorkProgressBean {
    private String keyId;
    /**
     * This reads 0 when never set.
     */
    private int pisition;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getPisition() {
        return pisition;
    }

    public void setPisition(int pisition) {
        this.pisition = pisition;
    }
}
