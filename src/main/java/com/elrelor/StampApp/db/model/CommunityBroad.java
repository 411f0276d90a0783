/*
 * Topic entry model with int ids and counters and String text fields. It is filled from JSON
 * through Utils.inSetter, or left at defaults by the no-argument constructor. Being Serializable
 * lets an instance travel as a whole through Java serialization.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class CommunityBroad implements Serializable{
	
	public int id;
	public int topic_id;
	public int topic_category;
	public int user_id;
	public String topic_title;
	public String topic_content;
	public String topic_createtime;
	/**
	 * topic_good and topic_comment are ints here, so arithmetic on them needs no parsing.
	 */
	public int topic_good;
	public int topic_comment;
	public String user_name;
	public String user_head;
	
	public CommunityBroad(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public CommunityBroad() {
		
	}
	
	@Override
	public String toString() {
		return "CommunityMiddle [id=" + id + ", topic_id=" + topic_id + ", topic_category=" + topic_category
				+ ", user_id=" + user_id + ", topic_title=" + topic_title + ", topic_content=" + topic_content
				+ ", topic_createtime=" + topic_createtime + ", topic_good=" + topic_good + ", topic_comment="
				+ topic_comment + ", user_name=" + user_name + ", user_head=" + user_head + "]";
	}
	
}
