/*
 * Model for an expert reply with a String reply_id and an int reply_status, set from JSON through
 * Utils.inSetter or by direct field writes. toString prints each field in declaration order.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专家解答
 */
public class ExpertAnswer implements Serializable {

	public int id;

	public String reply_id;
	public String reply_content;
	/**
	 * An int here, whereas MessageInfo and Comment keep reply_status as a String.
	 */
	public int reply_status;
	public String reply_createtime;
	public String user_id;
	public String object_id;
	public String parent_id;

	public ExpertAnswer() {

	}

	public ExpertAnswer(JSONObject json) {
		Utils.inSetter(this, json);
	}

	@Override
	public String toString() {
		return "ExpertAnswer [id=" + id + ", reply_id=" + reply_id + ", reply_content=" + reply_content
				+ ", reply_status=" + reply_status + ", reply_createtime=" + reply_createtime + ", user_id=" + user_id
				+ ", object_id=" + object_id + ", parent_id=" + parent_id + "]";
	}

}
