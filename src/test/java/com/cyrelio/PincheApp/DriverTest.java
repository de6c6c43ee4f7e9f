/*
 * Exercises the driver's screens under Robolectric against the server that AppTest exposes,
 * logging in as driver 1001 with the verified flag set before every test. Each test builds an
 * activity, clicks its views and then polls with waitFor until an asynchronous server answer shows
 * on screen or in server.orders. The order helper returns the server's own JSON objects, so a test
 * can seed a state with put and later read the state the app left behind. Grab results are read by
 * following the started intent into NewGrabOrderFailActivity, and pushes go straight into
 * PushDemoReceiver.
 */
package com.cyrelio.PincheApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelio.DataClasses.STDrvOnceOrder;
import com.cyrelio.DataClasses.STDrvOrderListItem;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.receiver.PushDemoReceiver;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.igexin.sdk.PushConsts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DriverTest extends AppTest {
	/**
	 * DRIVER is the logged-in account; OTHER_DRIVER is used only to take an order first and as an
	 * account with no history.
	 */
	private static final long DRIVER = 1001, OTHER_DRIVER = 1003;

	/**
	 * Runs before every test, so a test that needs another user or an unverified driver overwrites
	 * these saved values afterwards.
	 */
	@Before
	public void logIn() {
		Global.saveUserID(context(), DRIVER);
		Global.saveDriverVerified(context(), true);
	}

	/**
	 * The cast throws if the view is not a TextView, which fails the test instead of comparing
	 * against the wrong view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the adapter of the ListView inside the pull-to-refresh wrapper; its count grows as
	 * pages arrive, which is what the waitFor calls poll.
	 */
	private static ListAdapter rows(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView().getAdapter();
	}

	/**
	 * Scans server.orders linearly and returns the first object whose id matches, or null, so a
	 * caller asking for a missing id gets a NullPointerException on its next call. The returned
	 * object is the server's own, so put on it changes what the server answers next.
	 */
	private JSONObject order(long id) {
		for (int i = 0; i < server.orders.length(); i++) {
			if (server.orders.optJSONObject(i).optLong("id") == id) {
				return server.orders.optJSONObject(i);
			}
		}
		return null;
	}

	/** The grab outcome screen that follows, as NewGrabOrderFailActivity shows it. */
	private static String outcome(Activity from) {
		// Takes the next intent started by from; the assert fails if no such intent exists or if
		// it targets another screen.
		Intent intent = next(from);
		assertEquals(NewGrabOrderFailActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from that very intent, so the message it shows comes from what the
		// grab put into the extras.
		Activity shown = Robolectric.buildActivity(NewGrabOrderFailActivity.class, intent).setup().get();
		return text(shown, R.id.txt_message);
	}

	@Test
	public void theOrdersToGrabComeInPagesAndNoneSaySo() throws Exception {
		NewUnfinishedOrder list = Robolectric.buildActivity(NewUnfinishedOrder.class).setup().get();
		// The first page holds 10 rows; pulling up loads exactly one more, 11 in all, and that
		// extra row's pass_name is what the test checks.
		waitFor(() -> rows(list, R.id.prl_unfinishedorder_list).getCount() == 10);
		pullUp((PullToRefreshListView) list.findViewById(R.id.prl_unfinishedorder_list));
		waitFor(() -> rows(list, R.id.prl_unfinishedorder_list).getCount() == 11);
		assertEquals("张小姐", ((STDrvOnceOrder) rows(list, R.id.prl_unfinishedorder_list).getItem(10)).pass_name);

		// User 1002 has no orders, so this screen must show the rl_null view with its empty-list
		// message instead of rows.
		Global.saveUserID(context(), 1002);
		NewUnfinishedOrder none = Robolectric.buildActivity(NewUnfinishedOrder.class).setup().get();
		View empty = none.findViewById(R.id.rl_null);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有接单哦！", text(none, R.id.tv_null_msg));
	}

	@Test
	public void aGrabFromTheListMakesTheOrderTheDriversAndARowOpensItsDetail() throws Exception {
		NewUnfinishedOrder list = Robolectric.buildActivity(NewUnfinishedOrder.class).setup().get();
		waitFor(() -> rows(list, R.id.prl_unfinishedorder_list).getCount() == 10);
		ListView listView = ((PullToRefreshListView) list.findViewById(R.id.prl_unfinishedorder_list)).getRefreshableView();
		// The row is rendered straight from the adapter, so its click listeners are the ones the
		// list would attach.
		View row = rows(list, R.id.prl_unfinishedorder_list).getView(0, null, listView);
		long id = ((STDrvOnceOrder) rows(list, R.id.prl_unfinishedorder_list).getItem(0)).uid;
		row.performClick();
		Intent detail = next(list);
		assertEquals(NewDriverOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is opened with the clicked item's uid under the extra "id".
		assertEquals(id, detail.getLongExtra("id", 0));
		row.findViewById(R.id.civ_driverorderitem_photo).performClick();
		// Tapping the row's photo starts another screen that receives a "sex" extra; this order's
		// value is 1.
		assertEquals(1, next(list).getIntExtra("sex", 0));
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		STDrvOnceOrder old = (STDrvOnceOrder) rows(list, R.id.prl_unfinishedorder_list).getItem(1);
		// The item is changed in place and row 1 rendered again, so the time label must come from
		// start_time at render time. A start of last month at 08:00 is shown as month and day
		// followed by 08:00.
		old.start_time = new SimpleDateFormat("yyyy-MM-dd 08:00").format(lastMonth.getTime());
		View oldRow = rows(list, R.id.prl_unfinishedorder_list).getView(1, null, listView);
		assertEquals(new SimpleDateFormat("MM月dd日08:00").format(lastMonth.getTime()), ((TextView) oldRow.findViewById(R.id.tv_driverorderitem_time)).getText().toString());

		row.findViewById(R.id.ib_driverorderitem_grab).performClick();
		// The grab answer arrives asynchronously, so the test waits for the outcome screen to be
		// started before reading it.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals("抢单成功！订单已归您，请等待乘客付款。", outcome(list));
		// After the grab, the server holds the order in state 2 with DRIVER as its driverid.
		assertEquals(2, order(id).getInt("state"));
		assertEquals(DRIVER, order(id).getLong("driverid"));
	}

	private NewDriverOrderDetailActivity detail(long id) throws Exception {
		// fromact is 1 here; the name text becoming non-empty is taken as the sign that the order
		// has loaded.
		Intent intent = new Intent(context(), NewDriverOrderDetailActivity.class).putExtra("id", id).putExtra("fromact", 1);
		NewDriverOrderDetailActivity detail = Robolectric.buildActivity(NewDriverOrderDetailActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.tv_driverorderdetail_name).length() > 0);
		return detail;
	}

	/**
	 * Opens the detail screen, presses grab and returns the message the outcome screen shows.
	 */
	private String grabOnDetail(long id) throws Exception {
		NewDriverOrderDetailActivity detail = detail(id);
		click(detail, R.id.bt_driverorderdetail_grab);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return outcome(detail);
	}

	@Test
	public void aGrabFromTheDetailEndsInItsOutcome() throws Exception {
		assertEquals("抢单成功！订单已归您，请等待乘客付款。", grabOnDetail(13));
		// OTHER_DRIVER takes order 14 first through the server call, so DRIVER's grab on it must
		// get a different message from the one for 13.
		server.call("acceptOnceOrder", "uid", OTHER_DRIVER, "orderid", 14, "lat", 0, "lng", 0);
		assertEquals("手慢了，这个订单已被其他车主抢走。", grabOnDetail(14));
		// Order 15 is set to state 8 before the grab, giving a third message.
		order(15).put("state", 8);
		assertEquals("这个订单已取消或已过期，不能再抢。", grabOnDetail(15));
	}

	@Test
	public void onlyAVerifiedDriverMayGrab() throws Exception {
		// Unverified and not waiting: the grab opens MDriverActivity. Once the waiting flag is
		// saved, the same button only shows a toast.
		Global.saveDriverVerified(context(), false);
		NewDriverOrderDetailActivity detail = detail(13);
		click(detail, R.id.bt_driverorderdetail_grab);
		assertEquals(MDriverActivity.class.getName(), next(detail).getComponent().getClassName());
		Global.saveDriverVerfiedWait(context(), true);
		click(detail, R.id.bt_driverorderdetail_grab);
		assertEquals("您已经提交审核，审核通过后才能抢单！", ShadowToast.getTextOfLatestToast());
		// Order 13 keeps state 1, so neither refused grab changed anything on the server.
		assertEquals(1, order(13).getInt("state"));
	}

	private void cancelAsked(long id) throws Exception {
		// Seeds the server with state 30, DRIVER as driver and a remark. PassengerTest's cancel
		// with a reason leaves an order in this same shape. Opening the detail must then raise a
		// CommonAlertDialog that shows the remark.
		order(id).put("state", 30).put("driverid", DRIVER).put("remark", "行程取消");
		NewDriverOrderDetailActivity detail = detail(id);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
		assertEquals("行程取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString());
	}

	@Test
	public void aCancelRequestIsAgreedOrRefused() throws Exception {
		cancelAsked(13);
		// OK on the request moves the order to state 8; Cancel on the second moves it to state 6.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		waitFor(() -> order(13).optInt("state") == 8);
		cancelAsked(14);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		waitFor(() -> order(14).optInt("state") == 6);
	}

	@Test
	public void theHistoryShowsTheTotalsAndPages() throws Exception {
		// The totals are taken from these saved values; the first two are shown with their units,
		// and the third is not checked here.
		Global.saveDriverTotals(context(), "12", "510.0", "2");
		NewOldorderActivity history = Robolectric.buildActivity(NewOldorderActivity.class).setup().get();
		assertEquals("12次", text(history, R.id.tv_oldorder_pin));
		assertEquals("510.0元", text(history, R.id.tv_oldorder_money));
		// The history loads 10 rows, and one pull-up brings it to 12; the last row's state_desc is
		// checked.
		waitFor(() -> rows(history, R.id.prl_oldorder_order).getCount() == 10);
		pullUp((PullToRefreshListView) history.findViewById(R.id.prl_oldorder_order));
		waitFor(() -> rows(history, R.id.prl_oldorder_order).getCount() == 12);
		assertEquals("已完成", ((STDrvOrderListItem) rows(history, R.id.prl_oldorder_order).getItem(11)).state_desc);

		// OTHER_DRIVER has no history, so the empty view must appear.
		Global.saveUserID(context(), OTHER_DRIVER);
		NewOldorderActivity none = Robolectric.buildActivity(NewOldorderActivity.class).setup().get();
		View empty = none.findViewById(R.id.rl_null);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
	}

	/**
	 * Opens the success screen for an order id; what it does next depends only on the order's
	 * state on the server.
	 */
	private Activity waitForPayment(long id) {
		Intent intent = new Intent(context(), NewDriverGrabOrderSuccessActivity.class).putExtra("tmpOrderId", id);
		return Robolectric.buildActivity(NewDriverGrabOrderSuccessActivity.class, intent).setup().get();
	}

	@Test
	public void theSuccessScreenFollowsThePassengersPaymentOrCancel() throws Exception {
		// With state 6, the screen starts NewOrderActivity with displayDriverPage true. With state
		// 8, it finishes and shows a toast.
		order(13).put("state", 6).put("driverid", DRIVER);
		Activity paid = waitForPayment(13);
		waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
		Intent orders = next(paid);
		assertEquals(NewOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertTrue(orders.getBooleanExtra("displayDriverPage", false));

		order(14).put("state", 8).put("driverid", DRIVER);
		Activity cancelled = waitForPayment(14);
		waitFor(cancelled::isFinishing);
		assertEquals("乘客主动取消了订单！", ShadowToast.getTextOfLatestToast());

		// With the server stopped, the screen shows the connection error toast. After it is
		// destroyed, 1.5 seconds pass and the main looper is idled, and no further toast may
		// appear.
		server.stop();
		ActivityController<NewDriverGrabOrderSuccessActivity> closed = Robolectric.buildActivity(NewDriverGrabOrderSuccessActivity.class,
				new Intent(context(), NewDriverGrabOrderSuccessActivity.class).putExtra("tmpOrderId", 13L)).setup();
		waitFor(() -> context().getString(R.string.STR_CONN_ERROR).equals(ShadowToast.getTextOfLatestToast()));
		closed.pause().stop().destroy();
		int shown = ShadowToast.shownToastCount();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowToast.shownToastCount());
		// The server is started again before the test ends.
		startServer();
	}

	/**
	 * Builds the broadcast the push SDK would deliver, with action GET_MSG_DATA and a JSON payload
	 * sent as bytes. It calls the receiver directly and returns the activity it started on the
	 * application, or null.
	 */
	private static Intent push(int typecode) throws Exception {
		Intent broadcast = new Intent("com.igexin.sdk.action.com.cyrelio.PincheApp");
		broadcast.putExtra("action", PushConsts.GET_MSG_DATA);
		broadcast.putExtra("payload", new JSONObject().put("custom_content", new JSONObject()
				.put("typecode", typecode).put("orderid", 13).put("ordertype", 1)).toString().getBytes());
		new PushDemoReceiver().onReceive(context(), broadcast);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void orderPushesOpenTheOrderScreens() throws Exception {
		// Typecode 210 opens the passenger's order detail under "orderid", and 230 opens the
		// driver's under "id", both for order 13.
		Intent passenger = push(210);
		assertEquals(NewPassOrderDetailActivity.class.getName(), passenger.getComponent().getClassName());
		assertEquals(13, passenger.getLongExtra("orderid", 0));
		Intent driver = push(230);
		assertEquals(NewDriverOrderDetailActivity.class.getName(), driver.getComponent().getClassName());
		assertEquals(13, driver.getLongExtra("id", 0));
		// Building the driver detail from the pushed intent checks that the intent alone is enough
		// to start it.
		Robolectric.buildActivity(NewDriverOrderDetailActivity.class, driver).setup();
	}

	@Test
	public void theNoticesShowWhatTheyAreStartedWith() throws Exception {
		Intent failed = new Intent(context(), NewDriverGrabOrderFailedActivity.class).putExtra("startAddr", "西单").putExtra("endAddr", "国贸");
		Activity notice = Robolectric.buildActivity(NewDriverGrabOrderFailedActivity.class, failed).setup().get();
		assertEquals("西单", text(notice, R.id.start_address));
		// continueToGrab finishes the failed-grab notice.
		click(notice, R.id.continueToGrab);
		assertTrue(notice.isFinishing());

		Intent verify = new Intent(context(), NewDriverNotPassVerifyActivity.class).putExtra("tmpOrderId", 13L);
		Activity notPassed = Robolectric.buildActivity(NewDriverNotPassVerifyActivity.class, verify).setup().get();
		// The buttons are found by their position in the layout's root, so child 1 dials and child
		// 2 finishes; reordering the layout breaks this.
		ViewGroup page = (ViewGroup) ((ViewGroup) notPassed.findViewById(android.R.id.content)).getChildAt(0);
		page.getChildAt(1).performClick();
		assertEquals("tel:4000000000", next(notPassed).getDataString());
		page.getChildAt(2).performClick();
		assertTrue(notPassed.isFinishing());

		Intent cannot = new Intent(context(), NewDriverCanntGrabOrderActivity.class).putExtra("tmpOrderId", 13L);
		// These two screens are only started; the test passes as long as setup throws nothing.
		Robolectric.buildActivity(NewDriverCanntGrabOrderActivity.class, cannot).setup();
		Robolectric.buildActivity(NewDrvOrderDetailsActivity.class).setup();
	}
}
