/*
 * Draws up to five adapter items centred on currentItem and steps currentItem as a vertical drag
 * adds up whole item heights. Every index change goes through setCurrentItem. That method wraps
 * the index on a cyclic wheel, ignores an out-of-range index otherwise, and only on a real change
 * notifies the listeners and redraws. Item height is twice the text size, so setDefTextSize
 * changes both the measured height and the drag needed per step.
 */
package com.cyrelio.Utils.WheelPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: dragging it up or down by an item's height moves the current item by one,
 * and each move is told to the changing listeners with the old and the new index.
 */
public class WheelView extends View {
	/**
	 * The wheel draws the current row and two rows on each side, since VISIBLE_ITEMS / 2 is 2.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private int textSize = 20;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float scrolled;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDefTextSize(int size) {
		textSize = size;
		requestLayout();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Adding count before the second modulo turns Java's negative remainder into a valid
			// index; e.g. with count 5, index -1 gives (-1 % 5 + 5) % 5 = 4, and index 7 gives 2.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			// A non-cyclic wheel ignores an index outside the items, so dragging past either end
			// stays on that end.
			return;
		}
		// Setting the same index notifies nobody; listeners receive the old index and then the new
		// one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int center = getHeight() / 2;
		paint.setTextSize(textSize);
		for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			// Each row sits offset item heights from the centre, and adding half the text size
			// lowers the baseline so the text sits around that point. E.g. with view height 200
			// and text size 20, the current item's baseline is at 110 and the next item's at 150.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, center + offset * itemHeight() + textSize / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// An upward drag makes scrolled positive and moves to later items, and anything under
			// one item height carries over to the next move. E.g. with item height 40, a 90-pixel
			// upward drag advances two items and leaves 10.
			scrolled += lastY - event.getY();
			lastY = event.getY();
			while (scrolled >= itemHeight()) {
				scrolled -= itemHeight();
				setCurrentItem(currentItem + 1);
			}
			while (scrolled <= -itemHeight()) {
				scrolled += itemHeight();
				setCurrentItem(currentItem - 1);
			}
			break;
		default:
			break;
		}
		// Every event is consumed, the down included, so the view keeps receiving the moves of the
		// gesture.
		return true;
	}
}
