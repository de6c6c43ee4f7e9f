/*
 * Comment record built from JSON by decodeFromJSON. Each key is read with a throwing getter inside
 * its own try, so a missing or unconvertible key only prints a stack trace and leaves that field
 * at its constructor default.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

public class STDrvComments {
	public long uid;
	public String Passenger_name;
    public int gender;
	public String Passenger_img;
    public String time;
    public String contents;
	
	
	/**
	 * The strings start as null, so a failed read leaves null; gender keeps the int default 0.
	 */
	public STDrvComments()
	{
		uid=0;
		Passenger_name=null;
		Passenger_img=null;
		time=null;
		contents=null;
	}
	public static STDrvComments decodeFromJSON(JSONObject jsonObj) 
	{
		STDrvComments orderInfo = new STDrvComments();
		
		try {
			orderInfo.uid = jsonObj.getLong("uid");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			orderInfo.Passenger_name = jsonObj.getString("Passenger_name");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			orderInfo.Passenger_img = jsonObj.getString("Passenger_img");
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
			// gender comes from the key sex; if that key is missing it stays 0.
			orderInfo.gender = jsonObj.getInt("sex");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return orderInfo;
	}
}
