/*
 * Walks a view tree depth first and multiplies each TextView's current pixel text size by one
 * factor. Each call scales the current size again, so two calls over the same tree apply the
 * factor twice.
 */
package com.cyrelio.Utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales the text of a view tree laid out for a 720 x 1280 screen to the screen it runs on.
 */
public class ResolutionSet {
	public static ResolutionSet instance = new ResolutionSet();

	private static final float DESIGN_WIDTH = 720f;
	private static final float DESIGN_HEIGHT = 1280f;

	public void iterateChild(View view, int screenWidth, int screenHeight) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				iterateChild(group.getChildAt(i), screenWidth, screenHeight);
			}
		} else if (view instanceof TextView) {
			// The smaller ratio is used, so text fits both ways; e.g. a 1080 x 1920 screen gives
			// min(1.5, 1.5) = 1.5, and a 480 x 1280 screen gives min(0.667, 1.0) = 0.667.
			float scale = Math.min(screenWidth / DESIGN_WIDTH, screenHeight / DESIGN_HEIGHT);
			TextView text = (TextView) view;
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
		}
	}
}
