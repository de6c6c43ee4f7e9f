/*
 * Serves a wheel from a fixed array, using each item's toString as its text.
 */
package com.cyrelio.Utils.WheelPicker;

/** A wheel over an array of items. */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// An index outside the array gives null instead of throwing.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}

	@Override
	public int getMaximumLength() {
		// The result is the length of the longest item text, and 0 for an empty array.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
