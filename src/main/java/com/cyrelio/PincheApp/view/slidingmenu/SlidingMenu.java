/*
 * Holds two full-size layers: behind holds the menu and stays hidden until shown, and above holds
 * the activity's content. attachToActivity must run after the activity has set its content view,
 * because it moves that content into above. showMenu shifts above to the right, leaves
 * behindOffset pixels of it in view and may fade it; showContent undoes both. Several setters take
 * values and keep none.
 */
package com.cyrelio.PincheApp.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A menu that lies behind an activity's content: attachToActivity puts the content above it,
 * showMenu slides the content aside to show the menu, showContent slides it back.
 */
public class SlidingMenu extends RelativeLayout {
	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private boolean fadeEnabled;
	private float fadeDegree;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(GONE);
		// Added before above, so above draws over the menu.
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu lies on the left; no other side is offered. */
	public void setMode(int mode) {
	}

	/** The menu opens from its button only; no drag opens it. */
	public void setTouchModeAbove(int touchModeAbove) {
	}

	/** No shadow is drawn between the menu and the content. */
	public void setShadowWidthRes(int resId) {
	}

	/** How much of the content stays in sight while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		// Pixels of content left in view, read from a dimension resource.
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Moves the activity's content above the menu and puts the pair in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Always takes child 0 so the others move up; each child is re-added to above in its
		// original order.
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		// After the loop, content holds only this menu.
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(VISIBLE);
		// The shift is width minus offset, never below 0: a 1080 px wide menu with a 200 px offset
		// moves the content 880 px and leaves 200 px in view.
		above.setTranslationX(Math.max(getWidth() - behindOffset, 0));
		// A fade degree of 0.3 gives the content alpha 0.7; with fading off it stays opaque.
		above.setAlpha(fadeEnabled ? 1 - fadeDegree : 1);
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(GONE);
		above.setTranslationX(0);
		above.setAlpha(1);
	}

	public void toggle() {
		// Decides from the flag that showMenu and showContent set.
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}
}
