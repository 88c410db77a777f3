/*
 * Maps numeric codes to Chinese labels; an unknown study-section id gives null, while an unknown
 * comment grade gives an empty string.
 */
package com.dorbetro.nuonuo.utils;

public class Common2StringUtil {
	/***
	 * 数字表示学段，
	 * 小学是1，初中是3，高中是5
	 */
	public static String idToStudySection(int id) {
		String studySection = null;
		switch (id) {
		case 1:
			studySection = "小学";
			break;
		case 3:
			studySection = "初中";
			break;
		case 5:
			studySection = "高中";
			break;
		default:
			break;
		}
		return studySection;
	}
	
	public static String teacherCommentToString(int teacherComment) {
		String teacherCommentStr = "";
		switch (teacherComment) {
			case 1:
				teacherCommentStr = "差";
				break;
			case 2:
				teacherCommentStr = "中";
				break;
			case 3:
				teacherCommentStr = "良";
				break;
			case 4:
				teacherCommentStr = "优";
				break;
			default:
				teacherCommentStr = "";
				break;
		}
		return teacherCommentStr;
	}
}
