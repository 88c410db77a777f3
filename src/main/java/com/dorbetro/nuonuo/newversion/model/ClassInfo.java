/*
 * Serializable value object describing one class: identifiers, invite code, school, photo, grade,
 * period, class number, a count and its student list, each exposed through a plain getter and
 * setter.
 */
package com.dorbetro.nuonuo.newversion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassInfo implements Serializable {
    private String id;
    private String nickName;
    private String code; // 邀请码
    private String schoolId;
    private String photo;
    /**
     * These ints default to 0 when never set, so an unset grade, period, class number or count
     * reads the same as a real 0.
     */
    private int grade;
    private int period;  //学制
    private int classNum; //第几班
    /**
     * count is stored on its own and is not derived from students, so it need not equal
     * students.size().
     */
    private int count;    //数量
    /**
     * Starts as an empty list so getStudents returns a usable list until setStudents replaces it,
     * possibly with null.
     */
    private List<User> students = new ArrayList<>();


    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }


    public String getCode() {
        return code;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getPhoto() {
        return photo;
    }

    public int getGrade() {
        return grade;
    }

    public int getPeriod() {
        return period;
    }

    public int getClassNum() {
        return classNum;
    }

    public int getCount() {
        return count;
    }

    public List<User> getStudents() {
        return students;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stores the given list by reference, replacing the default empty list.
     */
    public void setStudents(List<User> students) {
        this.students = students;
    }
}
