/*
 * Holds the app's per-user and per-device state in one private SharedPreferences file, oo_global,
 * written with commit so each save reaches storage before the call returns. Being logged in means
 * only a stored userid above 0, and clearUserInfo undoes that together with the verification flags
 * and driver totals. The rest are fixed values exposed as methods, plus stateless helpers for
 * toasts, calls, versions, images, names and screen size.
 */
package com.cyrelio.Misc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * What the app keeps about its user and device, and small helpers the screens share.
 */
public class Global {
	private static final String PREFS = "oo_global";

	public static String ANIM_DIRECTION() {
		return "anim_direction";
	}

	public static int ANIM_NONE() {
		return 0;
	}

	public static int ANIM_COVER_FROM_RIGHT() {
		return 1;
	}

	public static int ANIM_COVER_FROM_LEFT() {
		return 2;
	}

	/** Seconds before a new SMS code may be asked for. */
	public static int VERIFYKEY_LIMIT() {
		return 60;
	}

	public static int getPageItemCount() {
		return 10;
	}

	public static String getServiceCall() {
		return "4000000000";
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveUserID(Context ctx, long uid) {
		prefs(ctx).edit().putLong("userid", uid).commit();
	}

	/**
	 * Returns 0 when nothing was saved or after clearUserInfo, which isLoggedIn reads as logged
	 * out.
	 */
	public static long loadUserID(Context ctx) {
		return prefs(ctx).getLong("userid", 0);
	}

	public static boolean isLoggedIn(Context ctx) {
		return loadUserID(ctx) > 0;
	}

	/**
	 * Keeps cid, verifykey_time, the location, baiduak and city, so the push id, the SMS wait and
	 * the last position outlive a logout.
	 */
	public static void clearUserInfo(Context ctx) {
		prefs(ctx).edit().remove("userid").remove("invitecode").remove("person_verified")
				.remove("person_verified_wait").remove("driver_verified").remove("driver_verified_wait")
				.remove("grab_num").remove("driver_income").remove("eva_good").commit();
	}

	public static void saveInviteCode(Context ctx, String code) {
		prefs(ctx).edit().putString("invitecode", code).commit();
	}

	public static void savePersonVerified(Context ctx, boolean verified) {
		prefs(ctx).edit().putBoolean("person_verified", verified).commit();
	}

	public static boolean isPersonVerified(Context ctx) {
		return prefs(ctx).getBoolean("person_verified", false);
	}

	public static boolean isPersonVerfiedWait(Context ctx) {
		return prefs(ctx).getBoolean("person_verified_wait", false);
	}

	public static void savePersonVerfiedWait(Context ctx, boolean wait) {
		prefs(ctx).edit().putBoolean("person_verified_wait", wait).commit();
	}

	public static void saveDriverVerified(Context ctx, boolean verified) {
		prefs(ctx).edit().putBoolean("driver_verified", verified).commit();
	}

	public static boolean isDriverVerified(Context ctx) {
		return prefs(ctx).getBoolean("driver_verified", false);
	}

	public static void saveDriverVerfiedWait(Context ctx, boolean wait) {
		prefs(ctx).edit().putBoolean("driver_verified_wait", wait).commit();
	}

	public static boolean isDriverVerfiedWait(Context ctx) {
		return prefs(ctx).getBoolean("driver_verified_wait", false);
	}

	public static void saveBaiduApiKey(Context ctx, String key) {
		prefs(ctx).edit().putString("baiduak", key).commit();
	}

	/** The push client id; the server reaches this device through it. */
	public static void saveCID(Context ctx, String cid) {
		prefs(ctx).edit().putString("cid", cid).commit();
	}

	public static String getNotificationToken(Context ctx) {
		// Returns empty text, never null, when no client id was saved.
		return prefs(ctx).getString("cid", "");
	}

	public static void saveVerifyKeyTime(Context ctx, long time) {
		prefs(ctx).edit().putLong("verifykey_time", time).commit();
	}

	public static long loadVerifyKeyTime(Context ctx) {
		return prefs(ctx).getLong("verifykey_time", 0);
	}

	public static String loadCityName(Context ctx) {
		return prefs(ctx).getString("city", "");
	}

	/** Where the device was last located. */
	public static void saveLocation(Context ctx, double lat, double lng) {
		// The doubles are stored as their text, since SharedPreferences has no double type.
		prefs(ctx).edit().putString("lat", String.valueOf(lat)).putString("lng", String.valueOf(lng)).commit();
	}

	public static double loadLatitude(Context ctx) {
		// Parses the stored text back; with nothing saved, the default "0" gives 0.0, so a missing
		// location cannot be told from a real one at 0.
		return Double.parseDouble(prefs(ctx).getString("lat", "0"));
	}

	public static double loadLongitude(Context ctx) {
		return Double.parseDouble(prefs(ctx).getString("lng", "0"));
	}

	/** The driver's grab count, income and good evaluations, as the user centre last saw them. */
	public static void saveDriverTotals(Context ctx, String grabNum, String income, String evaGood) {
		prefs(ctx).edit().putString("grab_num", grabNum).putString("driver_income", income)
				.putString("eva_good", evaGood).commit();
	}

	public static String getGrabNum(Context ctx) {
		// The totals are text and default to "0" before the first save and after clearUserInfo.
		return prefs(ctx).getString("grab_num", "0");
	}

	public static String getDriverIncome(Context ctx) {
		return prefs(ctx).getString("driver_income", "0");
	}

	public static String getEvaGood(Context ctx) {
		return prefs(ctx).getString("eva_good", "0");
	}

	public static String getIMEI(Context ctx) {
		// Returns the ANDROID_ID setting, or empty text when it is null, so callers always get a
		// String to send as imei.
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network at all, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showAdvancedToast(Context ctx, String text, int gravity) {
		Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void callPhone(String number, Context ctx) {
		// ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
		// permission. NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static String getCurrentVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, such as the package not being found, yields the text "0".
			return "0";
		}
	}

	public static String encodeWithBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is compressed as JPEG at quality 80; NO_WRAP keeps the Base64 text on one line
		// with no newlines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** A name of Chinese characters, and of Latin letters too when latin is true. */
	public static boolean validateName(String name, boolean latin) {
		// matches needs the whole string to fit, and + needs at least one character, so empty
		// text, spaces or digits fail; a null name throws.
		return name.matches(latin ? "[\\u4e00-\\u9fa5A-Za-z]+" : "[\\u4e00-\\u9fa5]+");
	}

	public static Point getScreenSize(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// The size is in pixels for the current orientation, so width and height swap when the
		// screen turns.
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
