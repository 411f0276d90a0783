/*
 * Model with only an int id, built empty or from JSON passed to Utils.inSetter.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class QuotationOptional implements Serializable{
	
	public int id;

	public QuotationOptional(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public QuotationOptional() {
		
	}
	
}
