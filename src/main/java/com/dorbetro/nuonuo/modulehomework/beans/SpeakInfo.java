/*
 * Wraps a single WorkInfo record of book, module and unit strings, each exposed through a plain
 * getter and setter with no checks, so any of them may be null.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class SpeakInfo {

    /**
     * This stays null until setWorkInfo is called; the getter never creates one.
     */
    private WorkInfo workInfo;

    public WorkInfo getWorkInfo() {
        return workInfo;
    }

    public void setWorkInfo(WorkInfo workInfo) {
        this.workInfo = workInfo;
    }

    /**
     * This is an inner class that is not static, so creating one needs an enclosing SpeakInfo
     * instance. It is a separate type from the top-level WorkInfo in this package.
     */
    public class WorkInfo {

        private String bookId;
        private String bookPath;
        private String bookPic;
        private String bookTitle;
        private String mCode;
        private String moduleId;
        private String unitId;

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookPath(String bookPath) {
            this.bookPath = bookPath;
        }

        public void setBookPic(String bookPic) {
            this.bookPic = bookPic;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public void setMCode(String mCode) {
            this.mCode = mCode;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookPath() {
            return bookPath;
        }

        public String getBookPic() {
            return bookPic;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getMCode() {
            return mCode;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getUnitId() {
            return unitId;
        }
    }
}
