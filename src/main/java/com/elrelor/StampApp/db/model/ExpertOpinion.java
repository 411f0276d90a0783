/*
 * Model pairing an expert's profile fields with one opinion post's id, title, content and time;
 * everything is a String except the int id. It is filled from JSON through Utils.inSetter or built
 * empty. The fixed serialVersionUID keeps stored or passed streams readable across compatible
 * class edits.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专家观点
 */
public class ExpertOpinion implements Serializable{

	private static final long serialVersionUID = -7470004844752462667L;
	
	public int id;
	
	public String user_id;
	public String user_name;
	public String user_sex;
	public String user_head;
	public String user_position;
	public String user_mec;
	public String user_maxprofit;
	public String user_winrate;
	public String user_sumqa;
	public String user_sumview;
	public String user_sumlive;
	public String user_sumfans;
	public String user_adv;
	public String user_brief;
	/**
	 * The opinion fields follow the user fields, so one instance carries both the author and the
	 * post.
	 */
	public String view_id;
	public String view_title;
	public String view_content;
	/**
	 * Time field of the opinion post, which toString prints last.
	 */
	public String vew_createtime;
	
	public ExpertOpinion() {
		
	}
	
	public ExpertOpinion(JSONObject json) {
		Utils.inSetter(this, json);
	}

	@Override
	public String toString() {
		return "ExpertOpinion [id=" + id + ", user_id=" + user_id + ", user_name=" + user_name + ", user_sex="
				+ user_sex + ", user_head=" + user_head + ", user_position=" + user_position + ", user_mec=" + user_mec
				+ ", user_maxprofit=" + user_maxprofit + ", user_winrate=" + user_winrate + ", user_sumqa=" + user_sumqa
				+ ", user_sumview=" + user_sumview + ", user_sumlive=" + user_sumlive + ", user_sumfans=" + user_sumfans
				+ ", user_adv=" + user_adv + ", user_brief=" + user_brief + ", view_id=" + view_id + ", view_title="
				+ view_title + ", view_content=" + view_content + ", vew_createtime=" + vew_createtime + "]";
	}
	
}
