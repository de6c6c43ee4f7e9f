/*
 * Holds partner credentials as mutable static strings and reports them valid only when both are
 * non-null and non-empty.
 */
package com.cyrelio.BaiduQianbao;

import android.text.TextUtils;

public class PartnerConfig {
	public static String PARTNER_ID = "YOUR_PARTNER_ID";


	public static String MD5_PRIVATE = "YOUR_MD5_PRIVATE_KEY";

	public static boolean isPartnerValid() {
		if (!TextUtils.isEmpty(PARTNER_ID) && !TextUtils.isEmpty(MD5_PRIVATE)) {
			return true;
		}
		return false;
	}
}
