/*
 * Model for a comment reply, built either empty or from a JSON object passed to Utils.inSetter.
 * Its public fields are read and written directly, and toString lists every field for logging.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论回复
 */
public class Comment implements Serializable {

	/**
	 * Local int id, separate from the int reply_id below.
	 */
	public int id;

	public int reply_id;
	public String reply_content;
	public String reply_status;

	public String reply_createtime;
	public String user_id;
	public String user_head;
	public String user_name;
	public String object_id;
	public String parent_id;
	public String parent_head;
	public String parent_name;
	
	public Comment(JSONObject json) {
		// Utils.inSetter does all the field filling; this constructor sets nothing itself.
		Utils.inSetter(this, json);
	}

	public Comment() {

	}

	@Override
	public String toString() {
		return "Comment [id=" + id + ", reply_id=" + reply_id + ", reply_content=" + reply_content + ", reply_status="
				+ reply_status + ", reply_createtime=" + reply_createtime + ", user_id=" + user_id + ", user_head="
				+ user_head + ", user_name=" + user_name + ", object_id=" + object_id + ", parent_id=" + parent_id
				+ ", parent_head=" + parent_head + ", parent_name=" + parent_name + "]";
	}

}
