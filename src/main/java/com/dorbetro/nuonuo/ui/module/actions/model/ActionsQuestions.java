/*
 * Serializable holder for one interactive action: the ResultItem constructor copies six scalar
 * keys, while the questions and questionsCard lists are left null by both constructors.
 */
package com.dorbetro.nuonuo.ui.module.actions.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.List;

public class ActionsQuestions implements Serializable{
	
	public String text;
	public int code;
	public String now;
	public String startTime;
	public int actiontime;
	public String actionType;
	
	public List<Questions> questions;
	
	public List<QuestionsCard> questionsCard;
	
	public ActionsQuestions(){
		
	}
	
	public ActionsQuestions(ResultItem item){
		this.text = item.getString("text");
		this.code = item.getInt("code");
		this.now = item.getString("now");
		this.startTime = item.getString("startTime");
		this.actiontime = item.getInt("actiontime");
		this.actionType = item.getString("actionType");
	}
	
}
