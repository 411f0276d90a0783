/*
 * Price quote model with String id, name, price, volume and time fields, laid out like
 * QuotationDetails but with the id as a String. It is filled from JSON through Utils.inSetter or
 * built empty, and it carries a fixed serialVersionUID.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class QuotationForK implements Serializable {

	private static final long serialVersionUID = -4027445751457089981L;

	/**
	 * Null on an empty instance, since the type is String.
	 */
	public String id;

	public String name;
	public String productname;
	public String newest;
	public String open;
	public String highest;
	public String lowest;
	public String rate;
	public String total;
	public String sum;
	public String inventory;
	public String createtime;

	public QuotationForK(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public QuotationForK() {

	}

	@Override
	public String toString() {
		return "QuotationForK [id=" + id + ", name=" + name + ", productname=" + productname + ", newest=" + newest
				+ ", open=" + open + ", highest=" + highest + ", lowest=" + lowest + ", rate=" + rate + ", total="
				+ total + ", sum=" + sum + ", inventory=" + inventory + ", createtime=" + createtime + "]";
	}

}
