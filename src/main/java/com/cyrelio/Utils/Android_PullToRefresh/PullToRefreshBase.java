/*
 * Places a subclass-made view between a hidden header label and a hidden footer label in a
 * vertical LinearLayout, and turns a vertical drag into a refresh request. onInterceptTouchEvent
 * notes the down point and sets pulling on a move that meets three conditions: it goes past the
 * touch slop, the mode allows that direction, and the subclass reports its content at the matching
 * edge. onTouchEvent then, on release, stores the direction in currentMode, sets refreshing, shows
 * the matching label and calls the listener. No new pull starts while refreshing, until
 * onRefreshComplete clears the flag and hides both labels.
 */
package com.cyrelio.Utils.Android_PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that refreshes when pulled down at its start, or asks for more when pulled up at its end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	/**
	 * Holds the direction of the last completed pull, which a listener can read through
	 * getCurrentMode during onRefresh.
	 */
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float downY;
	/**
	 * Holds the direction of the pull in progress, or null when the gesture is not a pull; it is
	 * set during interception and cleared on a new down, on release and on cancel.
	 */
	private Mode pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = label(context);
		footer = label(context);
		// createRefreshableView runs inside this constructor, before the subclass's own field
		// initialisers, so an implementation cannot rely on its fields yet.
		refreshableView = createRefreshableView(context, attrs);
		addView(header);
		// Height 0 with weight 1 gives the content all the height the two labels leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
	}

	private static TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(android.view.Gravity.CENTER);
		label.setText("正在加载…");
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = null;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = event.getY() - downY;
			// A downward move (positive dy) starts a pull from the start; e.g. with slop 8, a down
			// at y 200 and a move to y 300 give dy 100.
			if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
				pulling = Mode.PULL_FROM_START;
			} else if (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
				pulling = Mode.PULL_FROM_END;
			}
		}
		// Once pulling is set, this returns true, so the child gets a cancel and the rest of the
		// gesture goes to onTouchEvent.
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a pull this view declines the touch and leaves it to the content.
		if (pulling == null) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			// currentMode is set before the listener runs, so the listener sees this pull's
			// direction.
			currentMode = pulling;
			pulling = null;
			refreshing = true;
			(currentMode == Mode.PULL_FROM_START ? header : footer).setVisibility(VISIBLE);
			if (listener != null) {
				listener.onRefresh(this);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			pulling = null;
		}
		return true;
	}
}
