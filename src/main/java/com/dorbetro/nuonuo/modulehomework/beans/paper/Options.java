/*
 * One choice of a multiple-choice question: a correctness flag plus a content object, whose id
 * identifies the chosen answer.
 */
package com.dorbetro.nuonuo.modulehomework.beans.paper;

/**
 * 选择题的一个选项: isanswer 表示是否为正确选项, contents 为选项内容
 */
public class Options {

    /**
     * A primitive boolean defaults to false, so an option whose flag was never set counts as
     * wrong.
     */
    private boolean isanswer;
    private Contents contents;

    public boolean getIsanswer() {
        return isanswer;
    }

    public void setIsanswer(boolean isanswer) {
        this.isanswer = isanswer;
    }

    public Contents getContents() {
        return contents;
    }

    public void setContents(Contents contents) {
        this.contents = contents;
    }


    /**
     * 选项内容: id 即用户所选答案的 id
     */
    public static class Contents {

        private String id;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
