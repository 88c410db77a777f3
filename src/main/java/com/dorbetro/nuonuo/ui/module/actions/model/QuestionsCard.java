/*
 * Serializable answer-card entry built from a ResultItem; only seven keys are read, so count stays
 * 0 and the answering-state fields keep their defaults, except rightAnswer.
 */
package com.dorbetro.nuonuo.ui.module.actions.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class QuestionsCard implements Serializable{
	
	public String id;
	public String order;
	public String sync;
	public String answer;
	public String qid;
	public int count;
	public String actionId;
	public String type;
	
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
	
	/**
	 * order is kept as the raw String from the item, not parsed as a number.
	 */
	public QuestionsCard(ResultItem item){
		this.id = item.getString("id");
		this.order = item.getString("order");
		this.sync = item.getString("sync");
		this.answer = item.getString("answer");
		this.qid = item.getString("qid");
		this.actionId = item.getString("actionId");
		this.type = item.getString("type");
		
		//正确选项取自 answer
		this.rightAnswer = this.answer;
	}
	
}
