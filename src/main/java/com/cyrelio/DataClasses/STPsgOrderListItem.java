/*
 * Decodes one order of a passenger's list from a JSON object through decodeFromJSON into public
 * fields that carry the driver's name, gender and image. Missing or JSON-null strings become null,
 * and missing numbers become 0.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

/**
 * An order in a passenger's order list.
 */
public class STPsgOrderListItem {
	public long uid;
	public int type;
	public String start_time;
	public String img;
	public String driver_name;
	public int driver_gender;
	public String start_addr;
	public String end_addr;
	public String distance_desc;
	public int state;
	public double price;
	public double mileage;

	/** A missing or wrongly typed key leaves its field at the default. */
	public static STPsgOrderListItem decodeFromJSON(JSONObject jsonObj) {
		STPsgOrderListItem item = new STPsgOrderListItem();
		item.uid = jsonObj.optLong("uid");
		item.type = jsonObj.optInt("type");
		item.start_time = jsonObj.isNull("start_time") ? null : jsonObj.optString("start_time");
		item.img = jsonObj.isNull("img") ? null : jsonObj.optString("img");
		item.driver_name = jsonObj.isNull("driver_name") ? null : jsonObj.optString("driver_name");
		item.driver_gender = jsonObj.optInt("driver_gender");
		item.start_addr = jsonObj.isNull("start_addr") ? null : jsonObj.optString("start_addr");
		item.end_addr = jsonObj.isNull("end_addr") ? null : jsonObj.optString("end_addr");
		item.distance_desc = jsonObj.isNull("distance_desc") ? null : jsonObj.optString("distance_desc");
		// state is an int, so a missing key reads as 0, the same as a real state 0.
		item.state = jsonObj.optInt("state");
		item.price = jsonObj.optDouble("price", 0);
		// mileage is a double defaulting to 0; STDrvOrderListItem reads its distance from
		// total_distance instead.
		item.mileage = jsonObj.optDouble("mileage", 0);
		return item;
	}
}
