/*
 * Describes one option of a phonetic-symbol question as nested records. The option has an id and
 * an answer flag and holds content items. Each content item may carry image or audio attachments,
 * with paths relative to HN_Zip. Every level implements Serializable, so the whole tree can be put
 * into an Intent or Bundle.
 */
package com.dorbetro.nuonuo.modulehomework.beans.phonogram;

import java.io.Serializable;
import java.util.List;

/**
 * 音标题的一个选项: isAnswer 1 为正确选项
 */
public class OptionsPhonogram implements Serializable {

    private int id;
    /**
     * An int flag rather than a boolean. 1 marks the correct option; any other value, including
     * the default 0, marks a wrong one.
     */
    private int isAnswer;
    private List<ContentsEntity> contents;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public List<ContentsEntity> getContents() {
        return contents;
    }

    public void setContents(List<ContentsEntity> contents) {
        this.contents = contents;
    }


    /**
     * One piece of option content: text plus the attachments that go with it.
     */
    public static class ContentsEntity implements Serializable {

        private int id;
        private String content;
        private List<AttachmentsEntity> attachments;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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
}
