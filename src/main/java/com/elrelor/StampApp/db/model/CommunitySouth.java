/*
 * Topic entry model in which topic_id and user_id are Strings while the category and counters are
 * ints, so it differs from its siblings in those two types. It is filled from JSON by
 * Utils.inSetter or written field by field.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class CommunitySouth implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps streams written earlier readable after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 6091913426338455234L;
	public int id;
	public String topic_id;
	public int topic_category;
	public String user_id;
	public String topic_title;
	public String topic_content;
	public String topic_createtime;
	public int topic_good;
	public int topic_comment;
	public String user_head;
	public String user_name;
	
	public CommunitySouth(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public CommunitySouth() {
		
	}
	
	@Override
	public String toString() {
		return "CommunitySouth [id=" + id + ", topic_id=" + topic_id + ", topic_category=" + topic_category
				+ ", user_id=" + user_id + ", topic_title=" + topic_title + ", topic_content=" + topic_content
				+ ", topic_createtime=" + topic_createtime + ", topic_good=" + topic_good + ", topic_comment="
				+ topic_comment + ", user_head=" + user_head + ", user_name=" + user_name + "]";
	}
	
}
