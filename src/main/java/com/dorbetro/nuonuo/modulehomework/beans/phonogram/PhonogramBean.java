/*
 * Models a question set as a serializable tree. The top level carries a type, a status, a title,
 * an id, creator and update metadata, and a list of QuestionsEntity items. Each QuestionsEntity
 * pairs ids and a creator id with a QuestionPhonogram body and an AttributeEntity classification.
 * That classification holds a subject, a tag, and a GradeEntity with grade and period number
 * lists. Every class here implements Serializable, because serializing the top object also
 * serializes each object it references.
 */
package com.dorbetro.nuonuo.modulehomework.beans.phonogram;

import java.io.Serializable;
import java.util.List;

public class PhonogramBean implements Serializable {
    /**
     * type and dataStatus are raw integers that this class gives no meaning to, and both read 0
     * until they are set.
     */
    private int type;
    private String createBy;
    /**
     * Creation and update times are kept as plain strings, so this class does no date parsing or
     * ordering.
     */
    private String createTime;
    private int dataStatus;
    private String id;
    private String title;
    private String updateBy;
    private String updateTime;
    private List<QuestionsEntity> questions;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stores the caller's list itself, not a copy; questions stays null until this is called.
     */
    public void setQuestions(List<QuestionsEntity> questions) {
        this.questions = questions;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public List<QuestionsEntity> getQuestions() {
        return questions;
    }

    /**
     * A static nested class, so an instance can exist without any enclosing PhonogramBean.
     */
    public static class QuestionsEntity implements Serializable{

        private AttributeEntity attribute;
        private int createUserId;
        /**
         * Serializing this entity succeeds only if QuestionPhonogram and every non-null object it
         * references are serializable too.
         */
        private QuestionPhonogram question;
        /**
         * questionId and versionId are independent strings, while createUserId is an int.
         */
        private String questionId;
        private String versionId;

        public void setAttribute(AttributeEntity attribute) {
            this.attribute = attribute;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public void setQuestion(QuestionPhonogram question) {
            this.question = question;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public AttributeEntity getAttribute() {
            return attribute;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public QuestionPhonogram getQuestion() {
            return question;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getVersionId() {
            return versionId;
        }

        public static class AttributeEntity implements Serializable{

            private GradeEntity grade;
            /**
             * subject is a String here, unlike the integer subject of the paper Attribute bean.
             */
            private String subject;
            private String tag;

            public void setGrade(GradeEntity grade) {
                this.grade = grade;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public GradeEntity getGrade() {
                return grade;
            }

            public String getSubject() {
                return subject;
            }

            public String getTag() {
                return tag;
            }

            public static class GradeEntity implements Serializable{

                /**
                 * grades and periods are separate Integer lists; nothing here pairs their entries
                 * or requires them to have equal lengths.
                 */
                private List<Integer> grades;
                private List<Integer> periods;

                public void setGrades(List<Integer> grades) {
                    this.grades = grades;
                }

                public void setPeriods(List<Integer> periods) {
                    this.periods = periods;
                }

                public List<Integer> getGrades() {
                    return grades;
                }

                public List<Integer> getPeriods() {
                    return periods;
                }
            }
        }

    }
}
