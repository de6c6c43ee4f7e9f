/*
 * Contract for producing a Bitmap on demand, given an Android Context.
 */
package com.cyrelio.Utils.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {

	public Bitmap getBitmap(Context context); 
}
