/*
 * Row model for the topic table that StampDbManager replaces, appends to and queries by
 * comment_tid. String ids and category sit beside int counters, and JSON filling goes through
 * Utils.inSetter.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 话题
 */
public class Topic  implements Serializable{

	/**
	 * Primary key under the xUtils id naming rule, separate from topic_id.
	 */
	public int id;
	
	public String topic_id;
	public String topic_category;
	public String user_id;
	public String topic_title;
	public String topic_content;
	public String topic_createtime;
	public int topic_good;
	public int topic_comment;
	
	public Topic(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public Topic() {
		
	}

	@Override
	public String toString() {
		return "TopicComment [id=" + id + ", topic_id=" + topic_id + ", topic_category=" + topic_category + ", user_id="
				+ user_id + ", topic_title=" + topic_title + ", topic_content=" + topic_content + ", topic_createtime="
				+ topic_createtime + ", topic_good=" + topic_good + ", topic_comment=" + topic_comment + "]";
	}
	
}
