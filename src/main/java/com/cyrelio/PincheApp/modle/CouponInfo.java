/*
 * Builds a coupon record from a JSON object by copying eight fields by name. Each field is read in
 * its own try block, so a missing or mistyped key only prints a stack trace and leaves that field
 * at its default (0 or null) while the remaining fields are still read.
 */
package com.cyrelio.PincheApp.modle;

import org.json.JSONObject;

public class CouponInfo {
	public int id;	
	public String coupon_name;
	public String end_date;
	public int status;
	public String use_date;
	public String coupon_content;
	public String introduction;
	public int price;
	
	public static CouponInfo decodeFromJSON(JSONObject jsonObj) {
		CouponInfo couponInfo = new CouponInfo();
		try {
			couponInfo.id = jsonObj.getInt("id");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			couponInfo.coupon_name = jsonObj.getString("coupon_name");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			couponInfo.end_date = jsonObj.getString("end_date");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			couponInfo.status = jsonObj.getInt("status");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			couponInfo.use_date = jsonObj.getString("use_date");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			couponInfo.coupon_content = jsonObj.getString("coupon_content");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			couponInfo.introduction = jsonObj.getString("introduction");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			couponInfo.price = jsonObj.getInt("price");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		// Never returns null: even a null jsonObj makes every read throw inside its own catch,
		// giving an object with all fields at their defaults.
		return couponInfo;
	}
}
