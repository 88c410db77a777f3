/*
 * Carries one tappable region of a page: its position and size as strings, a relative sound path
 * and its text, copied field by field from a ResultItem by key.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.model;

import com.dorbetro.nuonuo.utils.DirTraversal;
import com.brireza.net.base.ResultItem;

import java.io.Serializable;

/**
 * 实体对象-点读数据
 */
public class PointData implements Serializable {
      public String pxy;   //Y
      public String psx;   //X
      public String widthx; //宽
      public String sound;  //音频路径
      public String heightx; //高
      public String id;
      public String content;
      public String sid;       //单词id

      public  PointData(){

      }
      public PointData(ResultItem item) {
            pxy = item.getString("pxy");
            psx = item.getString("psx");
            widthx = item.getString("widthx");
            sound = item.getString("sound");
            heightx = item.getString("heightx");
            id = item.getString("id");
            content = item.getString("content");
            sid = item.getString("sid");
      }

      /*获取完整的声音路径*/
      public String getCompleteSoundUrl() {
            // Prefixes the relative sound path with the string from
            // DirTraversal.getBaseResouresUrl(); no separator is inserted, so the result depends
            // on how both parts are formatted.
            return  DirTraversal.getBaseResouresUrl()+sound;
      }
}
