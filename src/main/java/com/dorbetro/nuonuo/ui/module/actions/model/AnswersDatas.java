/*
 * Serializable answer record built from one ResultItem: string and int keys go through typed
 * getters, while updater, pics, updatetime, videos and mark are kept as raw Objects from get, so
 * any reader has to cast or inspect them.
 */
package com.dorbetro.nuonuo.ui.module.actions.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class AnswersDatas implements Serializable{
	
	public Object updater;
	public String content;
	public int id;
	public String regtime;
	public Object pics;
	public Object updatetime;
	public String byname;
	public Object videos;
	public int qid;
	public String creater;
	public Object mark;
	public String isansweer;
	
	public AnswersDatas(ResultItem item){
		this.updater = item.get("updater");
		this.content = item.getString("content");
		this.id = item.getInt("id");
		this.regtime = item.getString("regtime");
		this.pics = item.get("pics");
		this.updatetime = item.get("updatetime");
		this.byname = item.getString("byname");
		this.videos = item.get("videos");
		this.qid = item.getInt("qid");
		this.creater = item.getString("creater");
		this.mark = item.get("mark");
		this.isansweer = item.getString("isansweer");
	}
	
}
