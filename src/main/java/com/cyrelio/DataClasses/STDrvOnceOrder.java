/*
 * Turns one JSON order object into plain public fields, read once by decodeFromJSON and then used
 * as they are. String fields become null when their key is absent or JSON null, and number fields
 * become zero. The phone comes from the key pass_phone, even though the field is named passPhone.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

/**
 * An order in a driver's unfinished list: open to him, or his.
 */
public class STDrvOnceOrder {
	public long uid;
	public String pass_img;
	public String pass_name;
	public int pass_gender;
	public String passPhone;
	public String start_addr;
	public String end_addr;
	public String distance_desc;
	public String start_time;
	public String status;
	public String status_desc;
	public double price;
	public double mileage;

	/** A missing or wrongly typed key leaves its field at the default. */
	public static STDrvOnceOrder decodeFromJSON(JSONObject jsonObj) {
		STDrvOnceOrder item = new STDrvOnceOrder();
		// optLong also accepts a number sent as text, so "42" gives 42, and a fractional 42.9 is
		// cut to 42.
		item.uid = jsonObj.optLong("uid");
		item.pass_img = jsonObj.isNull("pass_img") ? null : jsonObj.optString("pass_img");
		item.pass_name = jsonObj.isNull("pass_name") ? null : jsonObj.optString("pass_name");
		item.pass_gender = jsonObj.optInt("pass_gender");
		item.passPhone = jsonObj.isNull("pass_phone") ? null : jsonObj.optString("pass_phone");
		item.start_addr = jsonObj.isNull("start_addr") ? null : jsonObj.optString("start_addr");
		item.end_addr = jsonObj.isNull("end_addr") ? null : jsonObj.optString("end_addr");
		item.distance_desc = jsonObj.isNull("distance_desc") ? null : jsonObj.optString("distance_desc");
		item.start_time = jsonObj.isNull("start_time") ? null : jsonObj.optString("start_time");
		// Status is kept as text here, unlike the int state of the other order lists.
		item.status = jsonObj.isNull("status") ? null : jsonObj.optString("status");
		item.status_desc = jsonObj.isNull("status_desc") ? null : jsonObj.optString("status_desc");
		item.price = jsonObj.optDouble("price", 0);
		item.mileage = jsonObj.optDouble("mileage", 0);
		return item;
	}
}
