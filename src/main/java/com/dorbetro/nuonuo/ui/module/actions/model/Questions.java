/*
 * Serializable question model filled from a ResultItem, plus client-side answering state
 * (selection, correct option, analysis, order change, time spent) that starts at defaults. The
 * constructor copies every server key, then derives that state: a usable earlier record becomes
 * the selected answer, isRecord becomes isAnswered, and the answer text becomes the analysis.
 */
package com.dorbetro.nuonuo.ui.module.actions.model;

import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class Questions implements Serializable{
	
	public String bid;
	public String tags;
	public String updater;
	public String sid;
	public String updatetime;
	public String subject;
	public int score;
	
	/**
	 * 答案对应的容器
	 */
	public String answer;
	public String creater;
	public String pic;
	public int corder;
	public String id;
	public String regtime;
	public String title;
	public String TYPE;
	public String video;
	public int isRecord;
	public String record;
	public int rightx;
	public int wrong;
	public int answerstatus;
	public String qid;
	public int wrongNum;
	public String objectId;
	public String volume;
	public String grade;
	public String publish;
	public String objectType;
	public String did;
	/**
	 * 类型
	 */
	public String type;
	public List<AnswersDatas> answersDatas;
	public String userId;
	public String actionId;
	
	/**
	 * 设置答案选择状态
	 */
	public int isAnswered = 0;
	
	/**
	 * 被点击的选项
	 */
	public String selectAnswer = "";
	
	/**
	 * 正确选项
	 */
	public String rightAnswer = "";
	
	/**
	 * 解析
	 */
	public String analysis = "";
	/**
	 * 顺序是否改变
	 */
	public int isChange = 0;
	/**
	 * 回答消耗时间
	 */
	public int actiontime = 0;
	
	public Questions(ResultItem item){		
		this.bid = item.getString("bid");
		this.tags = item.getString("tags");
		this.updater = item.getString("updater");
		this.sid = item.getString("sid");
		this.updatetime = item.getString("updatetime");
		this.subject = item.getString("subject");
		this.score = item.getInt("score");
		this.answer = item.getString("answer");
		this.creater = item.getString("creater");
		this.pic = item.getString("pic");
		this.corder = item.getInt("corder");
		this.id = item.getString("id");
		this.regtime = item.getString("regtime");
		this.title = item.getString("title");
		this.TYPE = item.getString("TYPE");
		this.video = item.getString("video");
		this.isRecord = item.getInt("isRecord");
		this.record = item.getString("record");
		this.rightx = item.getInt("rightx");
		this.wrong = item.getInt("wrong");
		this.answerstatus = item.getInt("answerstatus");
		this.qid = item.getString("qid");
		this.wrongNum = item.getInt("wrongNum");
		this.objectId = item.getString("objectId");
		this.volume = item.getString("volume");
		this.grade = item.getString("grade");
		this.publish = item.getString("publish");
		this.objectType = item.getString("objectType");
		this.did = item.getString("did");
		this.type = item.getString("type");
		this.userId = item.getString("userId");
		this.actionId = item.getString("actionId");
		
		// Record counts as a selection only when non-empty and either a contiguous substring of
		// "ABCDEFGH" (so "B" or "CD" pass, "AC" does not) or containing "#"; any other record
		// leaves selectAnswer as "".
		if(StringUtils.isNotEmpty(record) && ("ABCDEFGH".contains(record) || record.contains("#"))){
			this.selectAnswer = record;
		}
		// isAnswered mirrors the server's isRecord, replacing the default 0.
		this.isAnswered = isRecord;
		//将解析存入选项
		if(StringUtils.isEmpty(answer)){
			answer = "暂无解析";
		}
		this.analysis = answer;
	}

}
