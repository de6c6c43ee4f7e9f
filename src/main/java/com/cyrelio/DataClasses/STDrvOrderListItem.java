/*
 * Decodes one taken order from a JSON object into public fields through decodeFromJSON. Absent or
 * JSON-null strings become null and absent numbers become zero. The key total_distance fills
 * totalDistance, while the int type and state sit beside their text forms.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

/**
 * An order a driver took, in his order list and history.
 */
public class STDrvOrderListItem {
	public long uid;
	public int type;
	public String create_time;
	public String pass_img;
	public String pass_name;
	public int pass_gender;
	public String start_addr;
	public String end_addr;
	public String distance_desc;
	public String start_time;
	public int state;
	public String state_desc;
	public double price;
	public double totalDistance;

	/** A missing or wrongly typed key leaves its field at the default. */
	public static STDrvOrderListItem decodeFromJSON(JSONObject jsonObj) {
		STDrvOrderListItem item = new STDrvOrderListItem();
		item.uid = jsonObj.optLong("uid");
		item.type = jsonObj.optInt("type");
		item.create_time = jsonObj.isNull("create_time") ? null : jsonObj.optString("create_time");
		item.pass_img = jsonObj.isNull("pass_img") ? null : jsonObj.optString("pass_img");
		item.pass_name = jsonObj.isNull("pass_name") ? null : jsonObj.optString("pass_name");
		item.pass_gender = jsonObj.optInt("pass_gender");
		item.start_addr = jsonObj.isNull("start_addr") ? null : jsonObj.optString("start_addr");
		item.end_addr = jsonObj.isNull("end_addr") ? null : jsonObj.optString("end_addr");
		item.distance_desc = jsonObj.isNull("distance_desc") ? null : jsonObj.optString("distance_desc");
		item.start_time = jsonObj.isNull("start_time") ? null : jsonObj.optString("start_time");
		// state is read with optInt, so an absent key and a real state 0 both read as 0;
		// state_desc holds its text separately.
		item.state = jsonObj.optInt("state");
		item.state_desc = jsonObj.isNull("state_desc") ? null : jsonObj.optString("state_desc");
		// optDouble falls back to 0 for a missing key or for text that is not a number, so a price
		// of 0 can also mean the key was absent.
		item.price = jsonObj.optDouble("price", 0);
		item.totalDistance = jsonObj.optDouble("total_distance", 0);
		return item;
	}
}
