/*
 * List item for a withdrawal, built from JSON by getItemFromJson. Each key is read in its own try,
 * so one failure prints a stack trace and leaves only that field unset.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

public class Withdrawal {
	public String channel;
	public String time;
	public double count;
	public String status;
	public String img;
	public static Withdrawal getItemFromJson(JSONObject jobj)
	{
		Withdrawal item = new Withdrawal();
		try {
			// channel is filled from the key remark.
			item.channel = jobj.getString("remark");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			item.img = jobj.getString("img");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// time is filled from the key ts_date.
			item.time = jobj.getString("ts_date");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			item.status = jobj.getString("status");
			// A status of "0" is blanked to "", while "1" stays "1"; if the read throws, status
			// stays null.
			if("0".equals(item.status))
				item.status="";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// A failed read leaves count at 0.0.
			item.count = jobj.getDouble("sum");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return item;
	}
}
