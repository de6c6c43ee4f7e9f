// Stand-in for the Umeng SDK, which no registry serves.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Both calls do nothing here; Umeng's record the session for analytics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
