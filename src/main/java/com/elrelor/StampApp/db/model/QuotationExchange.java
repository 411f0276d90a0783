/*
 * Price quote model with the same named fields as QuotationDetails but a String id and a different
 * field order. Filling from JSON goes through Utils.inSetter. The fixed serialVersionUID keeps
 * serialized forms readable across compatible edits.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class QuotationExchange implements Serializable {

	private static final long serialVersionUID = -7263952962963742324L;
	
	/**
	 * A String rather than an int, so an empty instance carries null here instead of 0.
	 */
	public String id;

	public String createtime;
	public String total;
	public String open;
	public String rate;
	public String inventory;
	public String highest;
	public String name;
	public String sum;
	public String newest;
	public String lowest;
	public String productname;
	
	public QuotationExchange() {
		
	}
	
	public QuotationExchange(JSONObject json) {
		Utils.inSetter(this, json);
	}

	@Override
	public String toString() {
		return "QuotationExchange [id=" + id + ", createtime=" + createtime + ", total=" + total + ", open=" + open
				+ ", rate=" + rate + ", inventory=" + inventory + ", highest=" + highest + ", name=" + name + ", sum="
				+ sum + ", newest=" + newest + ", lowest=" + lowest + ", productname=" + productname + "]";
	}

}
