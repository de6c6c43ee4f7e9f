package com.cyrelio.Utils.Android_PullToRefresh.internal;

import android.view.View;

/**
 * Exposes both the base empty-view setter and this view's own override.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls PullToRefreshBase's setEmptyView() method to suppress Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the View to show when there is no content.
	 * 
	 * @param emptyView
	 *            - View to set as Empty View
	 */
	public void setEmptyView(View emptyView);
}
