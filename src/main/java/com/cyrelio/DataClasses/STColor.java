/*
 * Color record: id, name and code, defaulting to zero and empty strings.
 */
package com.cyrelio.DataClasses;

public class STColor {
	public long uid=0;
	public String name="";
	public String code="";
}
