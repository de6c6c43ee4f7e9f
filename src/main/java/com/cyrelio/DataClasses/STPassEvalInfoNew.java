/*
 * Evaluation record decoded from JSON field by field. Each getter runs in its own try, so a
 * failure prints a stack trace and keeps the constructor default for that field only.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

public class STPassEvalInfoNew {
	public long uid; 	 
	public String driver_name;
	public String time; 	
	public String contents; 	 
	public String img; 
	public int gender;
	/**
	 * Strings default to "" rather than null, so callers get "" for any key that fails; gender
	 * stays 0.
	 */
	public STPassEvalInfoNew()
	{
		uid=0;
		driver_name="";
		time="";
		contents="";
		img="";
	}
	public static STPassEvalInfoNew decodeFromJSON(JSONObject jsonObj) 
	{
		STPassEvalInfoNew orderInfo = new STPassEvalInfoNew();
		
		try {
			// uid is taken from the key driverid.
			orderInfo.uid = jsonObj.getLong("driverid");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			orderInfo.driver_name = jsonObj.getString("driver_name");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			orderInfo.time = jsonObj.getString("time");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			orderInfo.contents = jsonObj.getString("contents");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			orderInfo.img = jsonObj.getString("img");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// gender is read from the key sex.
			orderInfo.gender = jsonObj.getInt("sex");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return orderInfo;
	}
}
