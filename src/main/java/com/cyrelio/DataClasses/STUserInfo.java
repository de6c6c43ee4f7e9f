/*
 * Decodes the user object through decodeFromJSON; a missing userid reads as 0, which is also the
 * value Global.isLoggedIn counts as logged out.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

/**
 * The user the login answers with.
 */
public class STUserInfo {
	public long userid;
	public String invitecode;
	public int person_verified;
	public int driver_verified;
	public String baiduak;

	/** A missing or wrongly typed key leaves its field at the default. */
	public static STUserInfo decodeFromJSON(JSONObject jsonObj) {
		STUserInfo item = new STUserInfo();
		item.userid = jsonObj.optLong("userid");
		item.invitecode = jsonObj.isNull("invitecode") ? null : jsonObj.optString("invitecode");
		// Both verification flags stay ints here, while Global's savePersonVerified and
		// saveDriverVerified take booleans.
		item.person_verified = jsonObj.optInt("person_verified");
		item.driver_verified = jsonObj.optInt("driver_verified");
		item.baiduak = jsonObj.isNull("baiduak") ? null : jsonObj.optString("baiduak");
		return item;
	}
}
