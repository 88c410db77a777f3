/*
 * Describes one piece of work as a flat data record: an id, names and a title, a description and
 * knowledge text, time strings, and a set of int fields named as flags or counts. Every field has
 * an unchecked getter and setter, so the object simply holds whatever is put into it. WorkList
 * keeps these records in its page list. It is a separate type from the inner WorkInfo of
 * SpeakInfo.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class WorkInfo {
    /**
     * The times are plain strings, so their format and the order between assignment, end and
     * finish are never checked.
     */
    private String assignmentTime;
    private String description;
    private String endTime;
    private String finishTime;
    private String id;
    /**
     * The is-prefixed fields are ints rather than booleans, so they can hold any value a caller
     * sets. This class never checks them against 0 or 1, and each reads 0 until set.
     */
    private int isFinish;
    private int isKnowledge;
    private int isMarked;
    private int isOverTime;
    private int isPic;
    private int isQuestion;
    private int isRepeat;
    private int isTitle;
    private int isVideo;
    private int isWatch;
    /**
     * subject is an int code kept beside the subjectName text, and nothing here keeps the two
     * consistent.
     */
    private int subject;
    /**
     * This is a count that reads 0 when never set; it is not derived from isFinish or any other
     * field.
     */
    private int unFinishNumber;
    private String knowledge;
    /**
     * statusName is text held apart from isFinish, isMarked and isOverTime, so setting one does
     * not update the others.
     */
    private String statusName;
    private String subjectName;
    private String title;
    /**
     * workName and title are separate fields, and neither falls back to the other when null.
     */
    private String workName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public int getIsWatch() {
        return isWatch;
    }

    public void setIsWatch(int isWatch) {
        this.isWatch = isWatch;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public void setAssignmentTime(String assignmentTime) {
        this.assignmentTime = assignmentTime;
    }

    public String getAssignmentTime() {
        return assignmentTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsKnowledge(int isKnowledge) {
        this.isKnowledge = isKnowledge;
    }

    public int getIsKnowledge() {
        return isKnowledge;
    }

    public void setIsMarked(int isMarked) {
        this.isMarked = isMarked;
    }

    public int getIsMarked() {
        return isMarked;
    }

    public void setIsOverTime(int isOverTime) {
        this.isOverTime = isOverTime;
    }

    public int getIsOverTime() {
        return isOverTime;
    }

    public void setIsPic(int isPic) {
        this.isPic = isPic;
    }

    public int getIsPic() {
        return isPic;
    }

    public void setIsQuestion(int isQuestion) {
        this.isQuestion = isQuestion;
    }

    public int getIsQuestion() {
        return isQuestion;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getSubject() {
        return subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getUnFinishNumber() {
        return unFinishNumber;
    }

    public void setUnFinishNumber(int unFinishNumber) {
        this.unFinishNumber = unFinishNumber;
    }
}
