/*
 * Brand record holding an id, a name and a style list that the constructor starts empty, ready for
 * adds.
 */
package com.cyrelio.DataClasses;

import java.util.ArrayList;

public class STBrand {
	public long uid=0;
	public String name="";
	public ArrayList<STStyle> arrTypes;
	public static class STStyle
	{
		public long uid=0; 
		public String name="";
		public int style=0;
	}
	public  STBrand()
	{
		arrTypes=new ArrayList<STBrand.STStyle>();
	}
	
	
}
