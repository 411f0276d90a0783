/*
 * Reply model with String reply fields, including reply_status, and an int id. Utils.inSetter
 * fills it from JSON, or the empty constructor leaves every field null or 0. Its layout matches
 * ExpertAnswer except for the type of that status field.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 咨询详情
 */
public class MessageInfo implements Serializable{
	
	/**
	 * Pinned so serialized instances stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 848242490791753213L;
	
	public int id;
	
	public String reply_id;
	public String reply_content;
	public String reply_status;
	public String reply_createtime;
	public String user_id;
	public String object_id;
	public String parent_id;
	
	public MessageInfo() {
		
	}
	
	public MessageInfo(JSONObject json) {
		Utils.inSetter(this, json);
	}

	@Override
	public String toString() {
		return "MessageInfo [id=" + id + ", reply_id=" + reply_id + ", reply_content=" + reply_content
				+ ", reply_status=" + reply_status + ", reply_createtime=" + reply_createtime + ", user_id=" + user_id
				+ ", object_id=" + object_id + ", parent_id=" + parent_id + "]";
	}
	
}
