/*
 * Holds a subject code and name, and offers lookups that turn a code into its name.
 */
package com.dorbetro.nuonuo.api.data;

import android.text.TextUtils;

import com.brireza.base.config.PlatformConfig;
import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.List;

/**
 * 学科
 */
public class Subject implements Serializable {
    public String code;
    public String codeName;

    /**
     * In the stored instance used by getSubjectName(String), this list carries the actual
     * subjects.
     */
    public List<Subject> subjects;


    public Subject() {
    }

    public Subject(String code, String codeName) {
        this.code = code;
        this.codeName = codeName;
    }

    public Subject(ResultItem result) {
        codeName = result.getString("codeName");
        code = result.getString("code");
    }

    /**
     * Scans in list order and returns the name of the first match, or "" if none matches.
     * TextUtils.equals treats two nulls as equal, so a null code matches the first entry whose
     * code is also null.
     */
    public static String getSubjectName(List<Subject> subjects, String subjectCode) {
        for (Subject subject1 : subjects) {
            if (TextUtils.equals(subjectCode, subject1.code)) {
                return subject1.codeName;
            }
        }
        return "";
    }
    /**
     * Needs a Subject stored under "LOCAL_SUBJECTS_INFO" whose subjects list is non-null. The
     * assert only runs when assertions are enabled.
     */
    public static String getSubjectName(String subjectCode) {
        Subject subjects = (Subject) PlatformConfig.getObject("LOCAL_SUBJECTS_INFO");
        assert subjects != null;
        for (Subject subject1 : subjects.subjects) {
            if (TextUtils.equals(subjectCode, subject1.code)) {
                return subject1.codeName;
            }
        }
        return "";
    }
}
