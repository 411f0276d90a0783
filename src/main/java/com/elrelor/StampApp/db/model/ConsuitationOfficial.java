/*
 * Row model for the announcement table that upConsuitationOfficial and fetchConsuitationOfficial
 * in StampDbManager handle. It is filled from JSON through Utils.inSetter.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ConsuitationOfficial implements Serializable {

	public int id;
	
	public int notice_id;
	public String notice_title;
	public String notice_content;
	public String notice_createtime;
	public String notice_comment;

	public ConsuitationOfficial(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public ConsuitationOfficial() {

	}

	@Override
	public String toString() {
		// The output leaves out id, so two rows with equal notice fields print the same.
		return "ConsuitationOfficial [notice_id=" + notice_id + ", notice_title="
				+ notice_title + ", notice_content=" + notice_content + ", notice_createtime="
				+ notice_createtime + ", notice_comment=" + notice_comment + "]";
	}

}
