/*
 * Holds one public, mutable static string used as a channel flag.
 */
package com.cyrelio.Misc;

public class Market {
	public static String CHANNEL_FLAG = "bdzs";
}
