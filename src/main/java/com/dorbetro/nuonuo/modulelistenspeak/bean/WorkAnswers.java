/*
 * Generic container for one module's answers: version id, score, an assess code and a list of
 * answers of type T. Equality and hash use versionId only. toString serializes it with Gson, while
 * toJson passes Gson an explicit Type obtained from getType.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class WorkAnswers<T> extends BaseBean {

    /**
     * 模块版本id
     */
    private String versionId;
    /**
     * 模块得分
     */
    private float score;

    /**
     * 测试不需要
     */
    private int assess = 4;

    /**
     * This is a List of T, so what Gson writes depends on the objects actually placed in it.
     */
    private List<T> answers;


    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getAssess() {
        return assess;
    }

    public void setAssess(int assess) {
        this.assess = assess;
    }

    public List<T> getAnswers() {
        return answers;
    }

    public void setAnswers(List<T> answers) {
        this.answers = answers;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * The parameter is typed Class<Answer>, so Answer.class is the only argument it can take. Gson
     * receives the Type from getType instead of the runtime class.
     */
    public String toJson(Class<Answer> clazz) {
        Gson gson = new Gson();
        Type objectType = getType(Answer.class, clazz);
        return gson.toJson(this, objectType);
    }


    @Override
    public boolean equals(Object o) {
        // Score, assess and answers are ignored, so two containers with the same versionId are
        // equal.
        return this.getVersionId() != null && this.getVersionId().equals(((WorkAnswers) o).getVersionId());
    }

    @Override
    public int hashCode() {
        // It hashes versionId alone, returning 0 when it is null, which keeps it in step with
        // equals.
        return getVersionId() != null ? getVersionId().hashCode() : 0;
    }

    public static class Assess {
        /**
         * The assess field starts at ASSESS_UNKNOWN (4) until setAssess changes it.
         */
        public final static int ASSESS_NO_CORRECT = 0;
        public final static int ASSESS_CORRECT = 1;//优秀
        public final static int ASSESS_ERROR = 2; //不及格
        public final static int ASSESS_HALF_CORRECT = 3;//及格
        public final static int ASSESS_UNKNOWN = 4;//未知

    }

}
