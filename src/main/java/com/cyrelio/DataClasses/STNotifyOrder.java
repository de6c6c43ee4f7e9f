/*
 * Decodes one notification into three text fields through dcodeFromJSON; each is null when its key
 * is missing or JSON null, and any other value, a number included, is kept as its text.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

/**
 * An order notification in the user's messages.
 */
public class STNotifyOrder {
	public String title;
	public String contents;
	public String time;

	/** A missing or wrongly typed key leaves its field at the default. */
	public static STNotifyOrder dcodeFromJSON(JSONObject jsonObj) {
		STNotifyOrder item = new STNotifyOrder();
		item.title = jsonObj.isNull("title") ? null : jsonObj.optString("title");
		item.contents = jsonObj.isNull("contents") ? null : jsonObj.optString("contents");
		item.time = jsonObj.isNull("time") ? null : jsonObj.optString("time");
		return item;
	}
}
