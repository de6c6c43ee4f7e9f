package com.cyrelio.Utils.Android_PullToRefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text, image and typeface setters for a pull-to-refresh loading layout. Each label matches a
 * state: the pull label while releasing would not refresh, the release label once it would, and
 * the refreshing label while the refresh runs.
 */
public interface ILoadingLayout {

	/**
	 * Set Text to show when the Widget is being Pulled. This is called when
	 * releasing does not currently refresh.
	 * 
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set Text to show when the Widget is refreshing.
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set Text to show when the Widget is being pulled, and will refresh when
	 * released.
	 * 
	 * @param releaseLabel
	 *            - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the drawable used in the loading layout. This is usually an arrow
	 * image which is used when the user can 'Pull' the layout.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set Typeface of TextView
	 * 
	 * @param tf
	 *            -Tyface
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Set Text to show below the PullToRefresh View
	 * 
	 * @param lastUpdatedLabel
	 *            - CharSequence to display
	 */
	public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

}
