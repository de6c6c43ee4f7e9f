/*
 * Turns a leftward drag on a list row into a reveal of the row's right-hand view. On touch down it
 * records the point and the first child of the row under it. Once a move goes left past the touch
 * slop and is more horizontal than vertical, it scrolls that child by rightViewWidth and keeps it
 * in shownRow. Only one row is open at a time, because opening another first calls hideRight,
 * which scrolls the old row back.
 */
package com.cyrelio.PincheApp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrelio.PincheApp.R;

/**
 * A list whose rows hide a right-hand view: a left swipe on a row slides the row's first child
 * over by the right view's width to reveal it; hideRight slides it back.
 */
public class SwipeListView extends ListView {
	private final int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private View downRow;
	private View shownRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		// The width defaults to 200 pixels when the layout sets no right_width, and the TypedArray
		// is recycled once it has been read.
		rightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, 200);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void hideRight() {
		if (shownRow != null) {
			shownRow.scrollTo(0, 0);
			shownRow = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position, so subtracting the first visible position
			// turns it into an index among the on-screen children; INVALID_POSITION means no row
			// was hit and nothing will be swiped.
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			downRow = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0
					? ((ViewGroup) row).getChildAt(0) : null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// dx is negative for a leftward drag, so -dx > touchSlop asks for a left move beyond
			// the slop; e.g. with slop 8, a drag from x 300 to x 280 with y unchanged gives -dx 20
			// and opens the row.
			if (downRow != null && -dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				if (shownRow != downRow) {
					hideRight();
					downRow.scrollTo(rightViewWidth, 0);
					shownRow = downRow;
				}
				// The move is consumed here and never reaches the list, so the list does not
				// scroll while a row is being swiped.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
