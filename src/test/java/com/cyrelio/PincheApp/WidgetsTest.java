/*
 * Exercises the custom widgets with synthetic touches. drag sends a down, ten evenly spaced moves
 * and an up; turn sizes a wheel and drags it by whole items; layout gives a view a fixed 480 by
 * 800 frame so touches land on real rows. Tests cover the two wheel date pickers, pull-to-refresh
 * at both ends and a swipe row.
 */
package com.cyrelio.PincheApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyrelio.DataClasses.STNotifyOrder;
import com.cyrelio.PincheApp.adapter.MessageAdapter;
import com.cyrelio.PincheApp.view.MWheelDateTimePickerDlg;
import com.cyrelio.PincheApp.view.NewWheelDateTimePickerDlg;
import com.cyrelio.PincheApp.widget.SwipeListView;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.WheelPicker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own host activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Example: dragging from 400 to 200 moves through 380, 360 and so on to 200, one millisecond
	 * apart, then lifts at 200.
	 */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Drags a wheel up by the given number of items. */
	private static void turn(WheelView wheel, int items) {
		wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Five items are assumed visible. A 250-pixel wheel gives 50 per item, so turning by 2
		// drags from 1000 up to 875, half an item past two.
		int itemHeight = wheel.getMeasuredHeight() / 5;
		drag(wheel, 10, 1000, 10, 1000 - items * itemHeight - itemHeight / 2f);
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	@Test
	public void theTimePickerReportsTheMovedWheelsOnSaveOnly() {
		Calendar eight = Calendar.getInstance();
		eight.set(Calendar.HOUR_OF_DAY, 8);
		eight.set(Calendar.MINUTE, 5);
		final List<String> saved = new ArrayList<String>();
		final MWheelDateTimePickerDlg dlg = new MWheelDateTimePickerDlg(activity);
		dlg.setCurDate(eight.getTime());
		// The listener reads the wheels when the dialog closes; 8:05 with the hour turned two
		// items gives hour 10.
		dlg.setOnDismissListener(d -> saved.add(dlg.getHour() + ":" + dlg.getMinute()));
		dlg.show();
		turn((WheelView) dlg.findViewById(R.id.hour), 2);
		turn((WheelView) dlg.findViewById(R.id.mins), 1);
		dlg.findViewById(R.id.btnSave).performClick();
		assertEquals(Arrays.asList("10:20"), saved);
		assertFalse(dlg.isShowing());

		MWheelDateTimePickerDlg cancelled = new MWheelDateTimePickerDlg(activity);
		cancelled.setOnDismissListener(d -> saved.add("cancel"));
		cancelled.show();
		turn((WheelView) cancelled.findViewById(R.id.hour), 3);
		cancelled.findViewById(R.id.btnCancel).performClick();
		// Still one entry: Cancel's path never reached this dismiss listener, so the moved hour
		// was not reported.
		assertEquals(1, saved.size());
	}

	@Test
	public void theDayWheelGivesTodayTomorrowAndTheDatesAfter() {
		Calendar after = Calendar.getInstance();
		after.set(Calendar.HOUR_OF_DAY, 8);
		after.set(Calendar.MINUTE, 5);
		final NewWheelDateTimePickerDlg dlg = new NewWheelDateTimePickerDlg(activity);
		dlg.setCurDate(after.getTime());
		final List<int[]> days = new ArrayList<int[]>();
		// getDay gives {month, day} with the month counted from 1, hence the + 1 on Calendar's
		// zero-based MONTH below.
		dlg.setOnDismissListener(d -> days.add(dlg.getDay()));
		dlg.show();
		turn((WheelView) dlg.findViewById(R.id.day), 2);
		dlg.findViewById(R.id.btnSave).performClick();
		// Calendar.add rolls into the next month, so the check holds near a month's end.
		after.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(after.get(Calendar.MONTH) + 1, days.get(0)[0]);
		assertEquals(after.get(Calendar.DAY_OF_MONTH), days.get(0)[1]);
	}

	@Test
	public void inTheLastTenMinutesOfADayTheTripPickerOffersTomorrowsFirstHour() {
		Calendar late = Calendar.getInstance();
		late.set(Calendar.HOUR_OF_DAY, 23);
		late.set(Calendar.MINUTE, 55);
		final List<String> saved = new ArrayList<String>();
		final NewWheelDateTimePickerDlg trip = new NewWheelDateTimePickerDlg(activity);
		trip.setCurDate(late.getTime());
		trip.setOnDismissListener(d -> saved.add(trip.getDay()[1] + " " + trip.getHour() + ":" + trip.getMinute()));
		trip.show();
		// Saved untouched at 23:55, the picker already starts on tomorrow at 0:0.
		trip.findViewById(R.id.btnSave).performClick();
		late.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(Arrays.asList(late.get(Calendar.DAY_OF_MONTH) + " 0:0"), saved);
	}

	@Test
	public void pullingAtEitherEndTellsTheListenerWhich() {
		// Two short rows fit in 800 pixels, so the list sits at both ends and either drag can
		// start a pull.
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setMode(PullToRefreshBase.Mode.BOTH);
		final List<PullToRefreshBase.Mode> modes = new ArrayList<PullToRefreshBase.Mode>();
		list.setOnRefreshListener(view -> modes.add(view.getCurrentMode()));
		activity.setContentView(list);
		layout(list);
		// Dragging up pulls from the end, and onRefreshComplete then clears that refresh so the
		// downward drag can start another from the start.
		drag(list, 100, 400, 100, 200);
		list.onRefreshComplete();
		drag(list, 100, 200, 100, 400);
		assertEquals(Arrays.asList(PullToRefreshBase.Mode.PULL_FROM_END, PullToRefreshBase.Mode.PULL_FROM_START), modes);
		// The second refresh is left running.
		assertTrue(list.isRefreshing());
	}

	@Test
	public void aLeftSwipeRevealsTheRowsRightViewAndHideRightHidesIt() {
		View page = LayoutInflater.from(activity).inflate(R.layout.message_layou, null);
		SwipeListView list = (SwipeListView) page.findViewById(R.id.lv_list);
		MessageAdapter adapter = new MessageAdapter(activity, list);
		STNotifyOrder notice = new STNotifyOrder();
		notice.title = "订单提醒";
		adapter.setData(Arrays.asList(notice));
		list.setAdapter(adapter);
		activity.setContentView(page);
		layout(page);
		// A 300-pixel leftward drag with 2 pixels of vertical drift; the row's first child is the
		// view that scrolls.
		drag(list, 400, 20, 100, 22);
		View row = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		// Tapping the revealed right view hides it again, back to scroll 0.
		row.findViewById(R.id.item_right).performClick();
		assertEquals(0, row.getScrollX());
	}
}
