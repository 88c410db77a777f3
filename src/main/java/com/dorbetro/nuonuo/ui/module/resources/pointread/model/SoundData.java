/*
 * Represents one word of a point-read page: scalar fields come from a ResultItem, four of the text
 * fields are read through getBase64, and each entry of the item's "points" array becomes a
 * PointData. Relative image and sound paths become full URLs by prefixing the base resource URL.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.model;

import com.dorbetro.nuonuo.utils.DirTraversal;
import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体对象-点读单词
 */
public class SoundData implements Serializable {
     public String img; //单词图片
     public String pronunciation;
     public String sound;   //单词对应的音频
     public String name;
     public String id;
     public String exatreanslate;
     public String translate;
     public String desc;   //描述
     public String sid;
     public String example;
     public String score;   //评测的分数

     public List<PointData> points;  //点位
     public SoundData(ResultItem item) {
           img = item.getString("img");
           pronunciation = item.getBase64("pronunciation");
           sound = item.getString("sound");
           name = item.getString("name");
           id = item.getString("id");
           exatreanslate = item.getBase64("exatreanslate");
           translate = item.getBase64("translate");
           desc = item.getBase64("desc");
           sid = item.getString("sid");
           example = item.getString("example");
           // score starts as a fixed text placeholder rather than a number, so code reading it
           // must not assume it parses.
           score = "未跟读";
           // points is created before parsing, so it is never null and stays empty when the item
           // has no points.
           points = new ArrayList<>();
           List<ResultItem> items = item.getItems("points");
           if (items!=null&&items.size()>0){
           for(int i =0 ;i <items.size();i++){
                 ResultItem result = items.get(i);
                 PointData pointData = new PointData(result);
                 points.add(pointData);
           }

           }
      }
      /*获取完整的声音路径*/
      public String getCompleteSoundUrl() {
           return  DirTraversal.getBaseResouresUrl()+sound;
      }
      /*获取完整的图片路径*/
      public String getCompleteImgUrl() {
           return  DirTraversal.getBaseResouresUrl()+img;
      }
}
