/*
 * Holds one user's point breakdown for a given days value: two int totals, a list of per-work
 * StudentWork entries and one StudentHardwork record with per-category points, scores and practice
 * counts. All three types are plain holders whose setters store values as given and whose getters
 * return them unchanged. No total is computed from the nested data, so studentWorkPoint and
 * studentHardWorkPoint can differ from the sums of the nested points unless whoever fills the
 * object keeps them in step. GetStudentPointDetailBean carries one instance of this class.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import java.util.List;

public class StudentPointDetail {

    private String id;

    private String userId;

    /**
     * days is a String, so no date parsing or range check happens here.
     */
    private String days;

    /**
     * Set directly and never summed from studentWork. A caller that edits the list must also
     * update this value if the two are meant to agree.
     */
    private int studentWorkPoint;

    /**
     * Likewise kept separate from the testPoint, repeatPoint, phonogramPoint and speakPoint inside
     * studentHardwork.
     */
    private int studentHardWorkPoint;

    /**
     * Stored by reference: setStudentWork keeps the caller's list and getStudentWork hands back
     * that same list, so a change made through either side is seen by both. It is null until set.
     */
    private List<StudentWork> studentWork;

    /**
     * A single record, unlike the studentWork list, and null until set.
     */
    private StudentHardwork studentHardwork;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getStudentWorkPoint() {
        return studentWorkPoint;
    }

    public void setStudentWorkPoint(int studentWorkPoint) {
        this.studentWorkPoint = studentWorkPoint;
    }

    public int getStudentHardWorkPoint() {
        return studentHardWorkPoint;
    }

    public void setStudentHardWorkPoint(int studentHardWorkPoint) {
        this.studentHardWorkPoint = studentHardWorkPoint;
    }

    public List<StudentWork> getStudentWork() {
        return studentWork;
    }

    public void setStudentWork(List<StudentWork> studentWork) {
        this.studentWork = studentWork;
    }

    public StudentHardwork getStudentHardwork() {
        return studentHardwork;
    }

    public void setStudentHardwork(StudentHardwork studentHardwork) {
        this.studentHardwork = studentHardwork;
    }


    /**
     * Static nested class, so an entry can be created without a StudentPointDetail. Each entry
     * covers one work item, with int points for four activities plus a comment, float rates and
     * scores, and an int sort.
     */
    public static class StudentWork {
        private String id;
        private String workId;
        private String workName;
        /**
         * Four int point fields, one per activity, plus commentPoint for the comment. Each is
         * stored as given, and none is derived from the rates or scores below.
         */
        private int testPoint;
        private int repeatPoint;
        private int phonogramPoint;
        private int speakPoint;
        private int commentPoint;
        /**
         * Free text kept beside commentPoint; the two are set separately.
         */
        private String comment;
        /**
         * Rates and scores are floats with no range check, so any float, including NaN, is kept as
         * set.
         */
        private float testRate;
        private float phonogramRate;
        private float repeatAvgScore;
        private float speakScore;
        private float speakSumScore;
        /**
         * An int kept with the entry. Nothing in this class orders the studentWork list by it, so
         * any ordering is up to the code that reads it.
         */
        private int sort;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public int getTestPoint() {
            return testPoint;
        }

        public void setTestPoint(int testPoint) {
            this.testPoint = testPoint;
        }

        public int getRepeatPoint() {
            return repeatPoint;
        }

        public void setRepeatPoint(int repeatPoint) {
            this.repeatPoint = repeatPoint;
        }

        public int getPhonogramPoint() {
            return phonogramPoint;
        }

        public void setPhonogramPoint(int phonogramPoint) {
            this.phonogramPoint = phonogramPoint;
        }

        public int getSpeakPoint() {
            return speakPoint;
        }

        public void setSpeakPoint(int speakPoint) {
            this.speakPoint = speakPoint;
        }

        public int getCommentPoint() {
            return commentPoint;
        }

        public void setCommentPoint(int commentPoint) {
            this.commentPoint = commentPoint;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public float getTestRate() {
            return testRate;
        }

        public void setTestRate(float testRate) {
            this.testRate = testRate;
        }

        public float getPhonogramRate() {
            return phonogramRate;
        }

        public void setPhonogramRate(float phonogramRate) {
            this.phonogramRate = phonogramRate;
        }

        public float getRepeatAvgScore() {
            return repeatAvgScore;
        }

        public void setRepeatAvgScore(float repeatAvgScore) {
            this.repeatAvgScore = repeatAvgScore;
        }

        public float getSpeakScore() {
            return speakScore;
        }

        public void setSpeakScore(float speakScore) {
            this.speakScore = speakScore;
        }

        public float getSpeakSumScore() {
            return speakSumScore;
        }

        public void setSpeakSumScore(float speakSumScore) {
            this.speakSumScore = speakSumScore;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }


    }

    /**
     * Static nested class for the single hardwork record. For each of test, repeat, phonogram and
     * speak it keeps an int point, a float measure and an int practice count.
     */
    public static class StudentHardwork {
        private String id;
        private int testPoint;
        private int repeatPoint;
        private int phonogramPoint;
        private int speakPoint;
        private float testAvgScore;
        private float repeatAvgScore;
        /**
         * Phonogram has a rate where the other three categories have an average score, so code
         * that treats the four alike must read getPhonogramRate here.
         */
        private float phonogramRate;
        private float speakAvgScore;
        /**
         * The practice counts are separate ints, and the average scores are not recomputed from
         * them, so each value is only as current as its last setter call.
         */
        private int practiceTestNum;
        private int practiceRepeatNum;
        private int practicePhonogramNum;
        private int practiceSpeakNum;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getTestPoint() {
            return testPoint;
        }

        public void setTestPoint(int testPoint) {
            this.testPoint = testPoint;
        }

        public int getRepeatPoint() {
            return repeatPoint;
        }

        public void setRepeatPoint(int repeatPoint) {
            this.repeatPoint = repeatPoint;
        }

        public int getPhonogramPoint() {
            return phonogramPoint;
        }

        public void setPhonogramPoint(int phonogramPoint) {
            this.phonogramPoint = phonogramPoint;
        }

        public int getSpeakPoint() {
            return speakPoint;
        }

        public void setSpeakPoint(int speakPoint) {
            this.speakPoint = speakPoint;
        }

        public float getRepeatAvgScore() {
            return repeatAvgScore;
        }

        public void setRepeatAvgScore(float repeatAvgScore) {
            this.repeatAvgScore = repeatAvgScore;
        }

        public float getTestAvgScore() {
            return testAvgScore;
        }

        public void setTestAvgScore(float testAvgScore) {
            this.testAvgScore = testAvgScore;
        }

        public float getSpeakAvgScore() {
            return speakAvgScore;
        }

        public void setSpeakAvgScore(float speakAvgScore) {
            this.speakAvgScore = speakAvgScore;
        }

        public float getPhonogramRate() {
            return phonogramRate;
        }

        public void setPhonogramRate(float phonogramRate) {
            this.phonogramRate = phonogramRate;
        }

        public int getPracticeTestNum() {
            return practiceTestNum;
        }

        public void setPracticeTestNum(int practiceTestNum) {
            this.practiceTestNum = practiceTestNum;
        }

        public int getPracticeRepeatNum() {
            return practiceRepeatNum;
        }

        public void setPracticeRepeatNum(int practiceRepeatNum) {
            this.practiceRepeatNum = practiceRepeatNum;
        }

        public int getPracticePhonogramNum() {
            return practicePhonogramNum;
        }

        public void setPracticePhonogramNum(int practicePhonogramNum) {
            this.practicePhonogramNum = practicePhonogramNum;
        }

        public int getPracticeSpeakNum() {
            return practiceSpeakNum;
        }

        public void setPracticeSpeakNum(int practiceSpeakNum) {
            this.practiceSpeakNum = practiceSpeakNum;
        }

    }
}
