/*
 * Writes boolean and int values to one private preferences file. Each getInstance call builds a
 * new wrapper over that same named file. Each save opens its own editor and commits it before
 * returning.
 */
package com.cyrelio.Utils.mutil;

import android.content.Context;
import android.content.SharedPreferences;

/** The reminder switches and screen state the app keeps on the device. */
public class SharedPreferenceUtil {
	public static final String IS_OPEN = "is_open";
	public static final String IS_OPEN_MESSAGE = "is_open_message";
	public static final String IS_OPEN_PUSH = "is_open_push";

	private final SharedPreferences prefs;

	private SharedPreferenceUtil(Context ctx) {
		prefs = ctx.getSharedPreferences("oo_settings", Context.MODE_PRIVATE);
	}

	public static SharedPreferenceUtil getInstance(Context ctx) {
		return new SharedPreferenceUtil(ctx);
	}

	public void saveBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread, so the value is stored once this
		// returns.
		prefs.edit().putBoolean(key, value).commit();
	}

	public void saveInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
