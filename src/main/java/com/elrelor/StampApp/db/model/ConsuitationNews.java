/*
 * Row model for the news table that StampDbManager replaces in upConsuitationNews and returns from
 * fetchConsuitationNews. The JSON constructor fills fields through Utils.inSetter; the empty
 * constructor is what the database layer uses for rows it reads.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ConsuitationNews implements Serializable{

	/**
	 * Primary key column under the xUtils id naming rule.
	 */
	public int id;
	
	public int news_id;
	public String news_logo;
	public String news_desc;
	public String news_title;
	public String news_content;
	public String news_createtime;
	public String news_comment;
	
	public ConsuitationNews(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public ConsuitationNews() {
		
	}

	@Override
	public String toString() {
		return "ConsuitationNews [id=" + id + ", news_id=" + news_id + ", news_logo=" + news_logo + ", news_desc="
				+ news_desc + ", news_title=" + news_title + ", news_content=" + news_content + ", news_createtime="
				+ news_createtime + ", news_comment=" + news_comment + "]";
	}
	
}
