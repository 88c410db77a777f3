/*
 * Holds the stem of a phonetic-symbol question: its text and a list of image or audio attachments.
 * Both classes are Serializable, so a stem can travel inside an Intent along with the rest of the
 * question.
 */
package com.dorbetro.nuonuo.modulehomework.beans.phonogram;

import java.io.Serializable;
import java.util.List;

/**
 * 音标题的题干: 文字与图片、音频附件
 */
public class StemPhonogram implements Serializable {

    /**
     * Stem text shown alongside the attachments.
     */
    private String content;
    private List<AttachmentsEntity> attachments;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<AttachmentsEntity> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentsEntity> attachments) {
        this.attachments = attachments;
    }


    /**
     * 附件: fileType 1 图片, 2 音频; url 为相对于 HN_Zip 的路径
     */
    public static class AttachmentsEntity implements Serializable {

        private int fileType;
        private String url;

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
