/*
 * Static helpers that log under one tag, round doubles, format durations, count calendar days
 * between dates and find a folder for photos.
 */
package com.cyrelio.Utils.mutil;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Utils {
	private static final String TAG = "oo";

	public static void mLog(String msg) {
		Log.d(TAG, msg);
	}

	public static void mLogError(String msg) {
		Log.e(TAG, msg);
	}

	/** The value rounded half up to the given number of decimals. */
	public static double formatDouble(double value, int digits) {
		// new BigDecimal(double) takes the double's exact binary value, so the rounding works on
		// that value; e.g. 1.25 is exact in binary and rounds to 1.3 with one digit.
		return new BigDecimal(value).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Elapsed milliseconds as HH:mm:ss. */
	public static String formatTime(long millis) {
		long s = millis / 1000;
		// Hours do not wrap at 24; e.g. 90061000 ms gives 90061 s, which prints as 25:01:01.
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** Whole days from cal's day to a date "yyyy-MM-dd": 0 the same day, 1 the next, -1 the day before. */
	public static int daysFrom(Calendar cal, String date) {
		String[] ymd = date.split("-");
		// Calendar months count from zero, hence the minus one.
		Calendar day = new GregorianCalendar(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		// Both calendars are set to midnight in the default time zone, which drops cal's time of
		// day. Rounding the quotient absorbs a daylight-saving hour, so a 23-hour gap still counts
		// as one day.
		Calendar from = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return Math.round((day.getTimeInMillis() - from.getTimeInMillis()) / 86400000f);
	}

	/** The app's own folder for the photos it takes. */
	public static File getOOPath(Context ctx) {
		File dir = ctx.getExternalFilesDir(null);
		if (dir == null) {
			// Internal storage is used when getExternalFilesDir returns null, which it does when
			// external storage is unavailable.
			dir = ctx.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}
}
