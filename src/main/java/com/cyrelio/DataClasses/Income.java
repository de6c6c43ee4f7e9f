/*
 * Parses an income record from a JSON object, one optional key at a time. getItemFromJson copies
 * each present, non-null key into a public field, logging and skipping any value that fails
 * conversion. Absent keys leave Java defaults (null, 0.0, 0), except ts_type, which starts as an
 * empty string. id is never filled by the parser. The class also carries a nested Income reference
 * with a getter and setter that the parser does not touch.
 */
package com.cyrelio.DataClasses;

import java.io.Serializable;

import org.json.JSONObject;

public class Income implements Serializable {

	private static final long serialVersionUID = 6804181827947263413L;
	public String channel;
	public String account;
	public String realname;
	public double platfee;
	public String req_date;
	public double sum;
	public String status_txt;
	public String handled_date;
	public String oper;
	public String name;
	public String img;
	public int id;
	public String time;
	public double count;
	/**
	 * Starts as "" rather than null, so it stays "" when the JSON has no usable ts_type.
	 */
	public String ts_type = "";
	
	public static Income getItemFromJson(JSONObject jobj)
	{
		Income item = new Income();
		// Each key sits in its own try, so one bad value, such as a non-numeric platfee, loses
		// only that field and parsing goes on.
		try {
			if(jobj.has("channel") && !jobj.isNull("channel"))
				item.channel = jobj.getString("channel");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("account") && !jobj.isNull("account"))
				item.account = jobj.getString("account");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("realname") && !jobj.isNull("realname"))
				item.realname = jobj.getString("realname");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// The has/isNull guard skips JSON nulls, so platfee keeps 0.0 rather than throwing on
			// a null.
			if(jobj.has("platfee") && !jobj.isNull("platfee"))
				item.platfee = jobj.getDouble("platfee");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("req_date") && !jobj.isNull("req_date"))
				item.req_date = jobj.getString("req_date");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("sum") && !jobj.isNull("sum"))
				item.sum = jobj.getDouble("sum");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("status_txt") && !jobj.isNull("status_txt"))
				item.status_txt = jobj.getString("status_txt");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("handled_date") && !jobj.isNull("handled_date"))
				item.handled_date = jobj.getString("handled_date");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("oper") && !jobj.isNull("oper"))
				item.oper = jobj.getString("oper");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// The JSON key remark fills the field name, not a field of its own.
			if(jobj.has("remark") && !jobj.isNull("remark"))
				item.name = jobj.getString("remark");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("img") && !jobj.isNull("img"))
				item.img = jobj.getString("img");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// The JSON key ts_date fills time.
			if(jobj.has("ts_date") && !jobj.isNull("ts_date"))
				item.time = jobj.getString("ts_date");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// sum is read a second time into count, so when sum is 12.5 both sum and count hold
			// 12.5.
			if(jobj.has("sum") && !jobj.isNull("sum"))
				item.count = jobj.getDouble("sum");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(jobj.has("ts_type") && !jobj.isNull("ts_type"))
				item.ts_type = jobj.getString("ts_type");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
		return item;
	}
	
	/**
	 * Set only through setIncome; getItemFromJson leaves it null.
	 */
	public Income income;

	public Income getIncome() {
		return income;
	}

	public void setIncome(Income income) {
		this.income = income;
	}
}
