/*
 * Row model for the table that StampDbManager clears and refills in upConsuitationMechanism and
 * reads back in fetchConsuitationMechanism. Instances come from JSON through Utils.inSetter or
 * from DbUtils, which needs the no-argument constructor to build the rows it reads.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ConsuitationMechanism implements Serializable{

	/**
	 * By the xUtils naming rule, DbUtils takes this int id as the primary key.
	 */
	public int id;
	
	public int report_id;
	public String report_logo;
	public String report_desc;
	public String report_title;
	public String report_content;
	public String report_createtime;
	public String report_comment;
	
	public ConsuitationMechanism(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public ConsuitationMechanism() {
		
	}

	@Override
	public String toString() {
		return "ConsuitationMechanism [id=" + id + ", report_id=" + report_id + ", report_logo=" + report_logo
				+ ", report_desc=" + report_desc + ", report_title=" + report_title + ", report_content="
				+ report_content + ", report_createtime=" + report_createtime + ", report_comment=" + report_comment
				+ "]";
	}
	
}
