/*
 * Price quote model holding name, product name, and price, volume and time values as Strings, plus
 * an int id. Instances are filled from JSON by Utils.inSetter or built empty, and toString lists
 * every field.
 */
package com.elrelor.StampApp.db.model;

import com.elrelor.StampApp.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class QuotationDetails implements Serializable{
	
	public int id;
	
	public String name;
	public String productname;
	/**
	 * Prices such as newest, open, highest and lowest are text, so any numeric use requires
	 * parsing.
	 */
	public String newest;
	public String open;
	public String highest;
	public String lowest;
	public String rate;
	public String total;
	public String sum;
	public String inventory;
	public String createtime;
	
	public QuotationDetails(JSONObject json) {
		Utils.inSetter(this, json);
	}

	public QuotationDetails() {
		
	}

	@Override
	public String toString() {
		return "QuotationDetails [id=" + id + ", name=" + name + ", productname=" + productname + ", newest=" + newest
				+ ", open=" + open + ", highest=" + highest + ", lowest=" + lowest + ", rate=" + rate + ", total="
				+ total + ", sum=" + sum + ", inventory=" + inventory + ", createtime=" + createtime + "]";
	}
	
}
