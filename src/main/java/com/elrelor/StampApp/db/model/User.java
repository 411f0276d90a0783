/*
 * Holds one user's profile as public fields. The JSONObject constructor passes itself and the
 * object to Utils.inSetter; the no-argument constructor leaves ints at 0 and strings null.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable {

	public int id;
	public String user_id;
	public String user_phone;
	public String user_password;
	public String user_name;
	public String user_sex;
	public String user_head;
	public int user_category;
	public String user_position;
	public int user_mec;
	public int user_maxprofit;
	public int user_winrate;
	public int user_sumqa;
	public int user_sumview;
	public int user_sumfans;
	public String user_adv;
	public String user_brief;

	/**
	 * Fixed, so User data serialized earlier still reads back after edits to the class that keep
	 * its fields compatible.
	 */
	private static final long serialVersionUID = 6984939789960960486L;

	public User(JSONObject jo) {
		Utils.inSetter(this, jo);
	}

	public User() {
	}

	@Override
	public String toString() {
		// Lists all seventeen fields in declaration order, user_password included, with null
		// strings printed as "null".
		return "User [id=" + id + ", user_id=" + user_id + ", user_phone="
				+ user_phone + ", user_password=" + user_password
				+ ", user_name=" + user_name + ", user_sex=" + user_sex
				+ ", user_head=" + user_head + ", user_category="
				+ user_category + ", user_position=" + user_position
				+ ", user_mec=" + user_mec + ", user_maxprofit="
				+ user_maxprofit + ", user_winrate=" + user_winrate
				+ ", user_sumqa=" + user_sumqa + ", user_sumview="
				+ user_sumview + ", user_sumfans=" + user_sumfans
				+ ", user_adv=" + user_adv + ", user_brief=" + user_brief + "]";
	}

}
