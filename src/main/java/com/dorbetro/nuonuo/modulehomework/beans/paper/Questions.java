/*
 * Describes one question of a paper together with the learner's answer and its grading, as a
 * mutable bean with a getter and setter per field and no other logic. Questions nest: children
 * holds more Questions objects, so a composite question forms a tree that callers walk
 * recursively. Each node also carries options, an Attribute classification, a QuestionType and a
 * list of VoiceWorkBean entries. The index and total fields place the question within a sequence.
 */
package com.dorbetro.nuonuo.modulehomework.beans.paper;

import com.dorbetro.nuonuo.modulehomework.beans.VoiceWorkBean;

import java.util.List;

public class Questions {
    /**
     * Three separate string identifiers are kept: one for the question, one for its version and
     * one for its entry within a paper; none is derived from another here.
     */
    private String questionId;
    private String questionVersionid;
    private String paperQuestionId;
    /**
     * Stored as a raw integer; this class gives its values no meaning.
     */
    private int mode;

    private List<VoiceWorkBean> videoList;
    private QuestionType questionType;
    private String stem;
    private List<Options> options;
    private String ideas;
    private Attribute attribute;
    /**
     * Each child is a full Questions object, so a child may have children of its own; the field
     * stays null until it is set.
     */
    private List<Questions> children;
    private String userAnswer;
    /**
     * Like isMarked, this int flag reads 0 until a setter is called.
     */
    private int isRight;       //是否正确
    private String comments;
    private int mainStar;
    private int isMarked;       //是否标记
    private String userAnswerId; //用户选择选项的ID
    private String userAnswerOther;
    /**
     * que_index and que_total are stored independently; nothing here checks that the index falls
     * within the total.
     */
    private int que_index;
    private int que_total;
    /**
     * Exposed through getIsReplaced and setIsReplaced; it defaults to false.
     */
    private boolean isReplaced;

    /**
     * An integer status that this class gives no meaning to; it defaults to 0.
     */
    private int questionStatus;

    // 分数
    private int score;

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean getIsReplaced() {
        return isReplaced;
    }

    public void setIsReplaced(boolean isReplaced) {
        this.isReplaced = isReplaced;
    }

    public int getQue_total() {
        return que_total;
    }

    public void setQue_total(int que_total) {
        this.que_total = que_total;
    }

    public int getQue_index() {
        return que_index;
    }

    public void setQue_index(int que_index) {
        this.que_index = que_index;
    }

    public String getUserAnswerOther() {
        return userAnswerOther;
    }

    public void setUserAnswerOther(String userAnswerOther) {
        this.userAnswerOther = userAnswerOther;
    }

    public int getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(int isMarked) {
        this.isMarked = isMarked;
    }

    public int getMainStar() {
        return mainStar;
    }

    public void setMainStar(int mainStar) {
        this.mainStar = mainStar;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<VoiceWorkBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VoiceWorkBean> videoList) {
        this.videoList = videoList;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public void setMode(int mode){
        this.mode=mode;
    }
    public int getMode(){
        return mode;
    }
    public void setPaperQuestionId(String paperQuestionId){
        this.paperQuestionId = paperQuestionId;
    }
    public String getPaperQuestionId(){
        return paperQuestionId;
    }
    public void setQuestionVersionid(String questionVersionid){
        this.questionVersionid = questionVersionid;
    }
    public String getQuestionVersionid(){
        return questionVersionid;
    }
    public void setQuestionId(String questionId){
        this.questionId = questionId;
    }
    public String getQuestionId(){
        return questionId;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through this
     * object.
     */
    public void setChildren(List<Questions> children){
        this.children = children;
    }
    public List<Questions> getChildren(){
        return children;
    }
    public void setOptions(List<Options> options){
        this.options = options;
    }
    public List<Options> getOptions(){
        return options;
    }
    public void setIdeas(String ideas){
        this.ideas = ideas;
    }
    public String getIdeas(){
        return ideas;
    }
    public void setAttribute(Attribute attribute){
        this.attribute = attribute;
    }
    public Attribute getAttribute(){
        return attribute;
    }
    public void setQuestionType(QuestionType questionType){
        this.questionType = questionType;
    }
    public QuestionType getQuestionType(){
        return questionType;
    }
    public void setStem(String stem){
        this.stem = stem;
    }
    public String getStem(){
        return stem;
    }

    public String getUserAnswerId() {
        return userAnswerId;
    }

    public void setUserAnswerId(String userAnswerId) {
        this.userAnswerId = userAnswerId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
