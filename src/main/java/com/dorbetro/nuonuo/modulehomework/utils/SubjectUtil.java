/*
 * Maps a numeric subject id to its display name.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

public class SubjectUtil {
    public static String getNameById(int id){
        String name = null;
        // Ids 1 to 9 each have a name; any other id, including 0 or a negative one, falls through
        // and returns null, so callers must handle null.
        switch (id){
            case 1://语文
                name = "语文";
                break;
            case 2://数学
                name = "数学";
                break;
            case 3://英语
                name = "英语";
                break;
            case 4://思想政治
                name = "思想政治";
                break;
            case 5://历史
                name = "历史";
                break;
            case 6://地理
                name = "地理";
                break;
            case 7://物理
                name = "物理";
                break;
            case 8://化学
                name = "化学";
                break;
            case 9://生物
                name = "生物";
                break;
        }
        return name;
    }
}
