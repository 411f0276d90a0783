/*
 * Topic model whose ids, category and counters are mostly Strings, unlike the int forms in the
 * sibling community models; only id and user_id are ints. Fields are filled from JSON by
 * Utils.inSetter or set directly.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 热门话题
 */
public class CommunityData  implements Serializable{
	
	public int id;
	/**
	 * Kept as a String, so comparing or counting with it needs a parse first.
	 */
	public String topic_id;
	public String topic_category;
	public int user_id;
	public String topic_title;
	public String topic_content;
	public String topic_createtime;
	public String topic_good;
	public String user_name;
	public String user_head;
	public String topic_comment;
	
	public CommunityData(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public CommunityData() {
		
	}
	
	@Override
	public String toString() {
		return "CommunityData [id=" + id + ", topic_id=" + topic_id + ", topic_category=" + topic_category
				+ ", user_id=" + user_id + ", topic_title=" + topic_title + ", topic_content=" + topic_content
				+ ", topic_createtime=" + topic_createtime + ", topic_good=" + topic_good + ", user_name=" + user_name
				+ ", user_head=" + user_head + ", topic_comment=" + topic_comment + "]";
	}
	
}
