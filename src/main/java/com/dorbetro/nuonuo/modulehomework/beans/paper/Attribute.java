/*
 * Holds a question's classification as plain accessors: a list of level strings, an integer
 * subject code, a Grade and a tag string.
 */
package com.dorbetro.nuonuo.modulehomework.beans.paper;

import com.dorbetro.nuonuo.modulehomework.beans.Grade;

import java.util.List;

public class Attribute {
    private List<String> level;
    private int subject;

    private Grade grade;
    private String tag;

    /**
     * setString and getString write and read the level field.
     */
    public void setString(List<String> level){
        this.level = level;
    }
    public List<String> getString(){
        return level;
    }
    public void setSubject(int subject){
        this.subject = subject;
    }
    public int getSubject(){
        return subject;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }
    public Grade getGrade() {
        return grade;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getTag() {
        return tag;
    }
}
