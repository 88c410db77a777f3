/*
 * Holds the template settings of one large question: the stem text, the URL of its instruction
 * audio, and the rule for viewing, preparation and answer times and play counts. ResourceDetail
 * carries one of these as its templateSettings, and each field stays null until it is set.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

/**
 * 大题的模板设置
 */
public class ModuleSet extends BaseBean {

    /**
     * 大题题干
     */
    private String content;

    /**
     * 大题说明音频
     */
    private String audioUrl;

    /**
     * 看题、准备、作答时长和播放次数
     */
    private QuestionRule listeningAndSpeakingRule;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public QuestionRule getListeningAndSpeakingRule() {
        return listeningAndSpeakingRule;
    }

    public void setListeningAndSpeakingRule(QuestionRule listeningAndSpeakingRule) {
        this.listeningAndSpeakingRule = listeningAndSpeakingRule;
    }
}
