/*
 * Expert profile model whose user fields, counts and rates are all Strings; only id is an int. It
 * is built from a JSON object through Utils.inSetter or left empty. It is Serializable without a
 * fixed serialVersionUID, so its stream identity follows the JVM's computed default, which changes
 * when the fields change.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 每日之星
 */
public class Expert implements Serializable {

	public int id;

	public String user_id;
	public String user_name;
	public String user_sex;
	public String user_head;
	public String user_position;
	public String user_mec;
	/**
	 * Number-like values such as this one stay Strings, so callers parse them before comparing.
	 */
	public String user_maxprofit;
	public String user_winrate;
	public String user_sumqa;
	public String user_sumview;
	public String user_sumlive;
	public String user_sumfans;
	public String user_adv;
	public String user_brief;

	public Expert(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public Expert() {

	}

	@Override
	public String toString() {
		return "Expert [id=" + id + ", user_id=" + user_id + ", user_name=" + user_name + ", user_sex=" + user_sex
				+ ", user_head=" + user_head + ", user_position=" + user_position + ", user_mec=" + user_mec
				+ ", user_maxprofit=" + user_maxprofit + ", user_winrate=" + user_winrate + ", user_sumqa=" + user_sumqa
				+ ", user_sumview=" + user_sumview + ", user_sumlive=" + user_sumlive + ", user_sumfans=" + user_sumfans
				+ ", user_adv=" + user_adv + ", user_brief=" + user_brief + "]";
	}

}
