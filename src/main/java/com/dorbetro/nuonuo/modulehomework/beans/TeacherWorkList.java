/*
 * Groups a title with two lists from a teacher: PhotoWorkBean items under teacherPicList and
 * VoiceWorkBean items under teacherVideoList. The lists are stored and returned as given, so
 * callers share them, and any of them may be null.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

public class TeacherWorkList {

    private String title;
    private List<PhotoWorkBean> teacherPicList;
    private List<VoiceWorkBean> teacherVideoList;

    public List<PhotoWorkBean> getTeacherPicList() {
        return teacherPicList;
    }

    public void setTeacherPicList(List<PhotoWorkBean> teacherPicList) {
        this.teacherPicList = teacherPicList;
    }

    public List<VoiceWorkBean> getTeacherVideoList() {
        return teacherVideoList;
    }

    public void setTeacherVideoList(List<VoiceWorkBean> teacherVideoList) {
        this.teacherVideoList = teacherVideoList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
