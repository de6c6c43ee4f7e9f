/*
 * Follows a passenger's order from publishing to waiting, paying, confirming, rating and
 * cancelling, with passenger 1002 logged in before every test. publish fills the publish screen
 * and returns the intent it starts, and most tests take the new order's id from that intent's
 * "order_id" extra. accept has driver 1001 take the order through a direct server call. Tests then
 * move the order along by putting states into the server's live JSON with order(), then open
 * screens and poll until the server's answer is shown. Timers are driven by idling the main looper
 * for set durations, so time-based panels and map rounds happen without real waiting.
 */
package com.cyrelio.PincheApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.wallet.WalletPay;
import com.cyrelio.DataClasses.STPsgOrderListItem;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

public class PassengerTest extends AppTest {
	/**
	 * PASSENGER is logged in before every test; DRIVER accepts orders, and a few tests switch to
	 * it.
	 */
	private static final long PASSENGER = 1002, DRIVER = 1001;

	@Before
	public void logIn() {
		Global.saveUserID(context(), PASSENGER);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Linear scan of server.orders; returns the server's own object, so put changes later answers,
	 * or null for an unknown id.
	 */
	private JSONObject order(long id) {
		for (int i = 0; i < server.orders.length(); i++) {
			if (server.orders.optJSONObject(i).optLong("id") == id) {
				return server.orders.optJSONObject(i);
			}
		}
		return null;
	}

	/** Publishes 西单 → 国贸 through the screen and follows it to the waiting screen. */
	private Intent publish() throws Exception {
		PassPubCityOrderActivity pub = Robolectric.buildActivity(PassPubCityOrderActivity.class).setup().get();
		((EditText) pub.findViewById(R.id.txtStartCity)).setText("西单");
		((EditText) pub.findViewById(R.id.txtEndCity)).setText("国贸");
		((EditText) pub.findViewById(R.id.et_passpub_price)).setText("30");
		click(pub, R.id.bt_pass_order);
		// The publish screen finishes once the server has answered; the intent it started before
		// finishing is returned.
		waitFor(pub::isFinishing);
		return next(pub);
	}

	private void accept(long orderId) throws Exception {
		// Fails the test unless the server returns retcode 0 for the acceptance.
		assertEquals(0, server.call("acceptOnceOrder", "uid", DRIVER, "orderid", orderId, "lat", 39.9, "lng", 116.4)
				.getInt("retcode"));
	}

	@Test
	public void aPublishedOrderWaitsWithItsPlacesAndEmptyPlacesAreRefused() throws Exception {
		PassPubCityOrderActivity pub = Robolectric.buildActivity(PassPubCityOrderActivity.class).setup().get();
		// With every field empty, publishing is refused by a toast about the start place, and no
		// order is sent.
		click(pub, R.id.bt_pass_order);
		assertEquals("请输入出发地", ShadowToast.getTextOfLatestToast());

		Intent wait = publish();
		assertEquals(NewWaitToAcceptSingle.class.getName(), wait.getComponent().getClassName());
		assertEquals("西单", wait.getStringExtra("startName"));
		JSONObject order = order(wait.getLongExtra("order_id", 0));
		assertEquals(1, order.getInt("state"));
		assertEquals(30.0, order.getDouble("price"), 0);
		// The waiting screen is told, through drvcount, as many drivers as the server recorded
		// under pushed, and the order id is kept in the wait_time_list preferences.
		assertEquals(order.getInt("pushed"), wait.getIntExtra("drvcount", -1));
		assertEquals(order.getLong("id"), context().getSharedPreferences("wait_time_list", Context.MODE_PRIVATE).getLong("order_id", 0));

		NewWaitToAcceptSingle waiting = open(NewWaitToAcceptSingle.class, wait);
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the waiting map holds 3 overlays.
		assertEquals(3, ((MapView) waiting.findViewById(R.id.bmapView)).getMap().getOverlays().size());
	}

	@Test
	public void theWaitingClockRunsOnAfterThePassengerComesBack() throws Exception {
		ActivityController<NewWaitToAcceptSingle> waiting = Robolectric.buildActivity(NewWaitToAcceptSingle.class, publish()).setup();
		// Pausing and resuming must not stop the clock: the shown time has to change after the
		// resume. The screen is destroyed at the end so its timer does not run into later tests.
		waiting.pause().resume();
		String shown = text(waiting.get(), R.id.textView_current_time);
		waitFor(() -> !text(waiting.get(), R.id.textView_current_time).equals(shown));
		waiting.pause().stop().destroy();
	}

	@Test
	public void theDeviceLocatedByTheHomeScreenGoesWithTheOrderAndTheDriverSeesHowFarItIs() throws Exception {
		// Building the home screen and idling lets it take the device's location. The published
		// order then carries 39.95, 116.40, and the driver's detail for it shows the distance
		// line.
		Robolectric.buildActivity(NewMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject order = order(publish().getLongExtra("order_id", 0));
		assertEquals(39.95, order.getDouble("pass_lat"), 0);
		assertEquals(116.40, order.getDouble("pass_lng"), 0);
		Global.saveUserID(context(), DRIVER);
		Intent intent = new Intent(context(), NewDriverOrderDetailActivity.class).putExtra("id", order.getLong("id"));
		NewDriverOrderDetailActivity detail = Robolectric.buildActivity(NewDriverOrderDetailActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.tv_driverorderdetail_distance).length() > 0);
		assertEquals("据您：4.7公里", text(detail, R.id.tv_driverorderdetail_distance));
	}

	@Test
	public void theSecondPushRoundMarksTheDevicesPosition() throws Exception {
		NewWaitToAcceptSingle waiting = open(NewWaitToAcceptSingle.class, publish());
		BaiduMap map = ((MapView) waiting.findViewById(R.id.bmapView)).getMap();
		// Thirty seconds of idled time bring the second push round, after which the map holds
		// exactly one marker at the same 39.95, 116.40.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> map.getOverlays().size() == 1);
		MarkerOptions marker = (MarkerOptions) map.getOverlays().get(0);
		assertEquals(39.95, marker.position.latitude, 0);
		assertEquals(116.40, marker.position.longitude, 0);
	}

	@Test
	public void anAcceptedOrderShowsThePayCardWhichLeadsToPayment() throws Exception {
		Intent wait = publish();
		accept(wait.getLongExtra("order_id", 0));
		NewWaitToAcceptSingle waiting = open(NewWaitToAcceptSingle.class, wait);
		View pay = waiting.findViewById(R.id.button_pinyou_to_pay);
		// The driver's name showing is the sign that the accepted order has loaded; the pay
		// button, the title and the amount, written with a space after the sign, are then checked.
		waitFor(() -> text(waiting, R.id.textView_chezhu_name).equals("李师傅"));
		assertEquals(View.VISIBLE, pay.getVisibility());
		assertEquals("等待支付", text(waiting, R.id.txt_title));
		assertEquals("￥ 30.0", text(waiting, R.id.textView_need_to_pay_money));
		pay.performClick();
		Intent confirm = next(waiting);
		assertEquals(NewPassOnceOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		// The confirm screen receives the same order id under "orderid".
		assertEquals(wait.getLongExtra("order_id", 0), confirm.getLongExtra("orderid", 0));
	}

	@Test
	public void aWaitingOrderIsCancelledAfterAsking() throws Exception {
		Intent wait = publish();
		NewWaitToAcceptSingle waiting = open(NewWaitToAcceptSingle.class, wait);
		click(waiting, R.id.textView_new_wait_to_cancle);
		// Cancel asks first; only OK sends it, after which the screen finishes and the order is in
		// state 8.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		waitFor(waiting::isFinishing);
		assertEquals(8, order(wait.getLongExtra("order_id", 0)).getInt("state"));
	}

	@Test
	public void thePricePanelOpensAtAMinuteAndStopsAtTheCeiling() throws Exception {
		// Seeds the no-map waiting screen through preferences only: order 13, a waited time of
		// 180, and 5 for both the add range and the default add, with a fare of 290 in
		// single_order_data.
		context().getSharedPreferences("wait_time_list", Context.MODE_PRIVATE).edit().putLong("order_id", 13)
				.putInt("wait_time", 180).putInt("add_price_range", 5).putInt("add_price_default", 5).commit();
		context().getSharedPreferences("single_order_data", Context.MODE_PRIVATE).edit().putFloat("cost_detail", 290).commit();
		NewPassWaitOnceOrderAcceptanceActivity left = open(NewPassWaitOnceOrderAcceptanceActivity.class, null);
		// The first screen is left by back before the minute passes; after 60 idled seconds, its
		// panel stays hidden while the open screen's panel shows.
		click(left, R.id.ib_titlebar_back);
		NewPassWaitOnceOrderAcceptanceActivity waiting = open(NewPassWaitOnceOrderAcceptanceActivity.class, null);
		View panel = waiting.findViewById(R.id.rl_addprice_dialog);
		assertEquals(View.GONE, panel.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, left.findViewById(R.id.rl_addprice_dialog).getVisibility());
		// One add shows 10, and a second add is refused with a toast. Submitting sends that 10 on
		// top of 290, so the server's price becomes 300.
		click(waiting, R.id.ib_addprice_add);
		assertEquals("10", text(waiting, R.id.tv_addprice_point));
		click(waiting, R.id.ib_addprice_add);
		assertEquals("不能再高了，您的钱袋快瘪了。", ShadowToast.getTextOfLatestToast());
		click(waiting, R.id.bt_addprice_submit);
		waitFor(() -> order(13).optDouble("price") == 300);
	}

	@Test
	public void theNoMapWaitingScreenRaisesThePublishedFareAndPaysTheOrderTheServerHolds() throws Exception {
		long id = publish().getLongExtra("order_id", 0);
		NewPassWaitOnceOrderAcceptanceActivity waiting = open(NewPassWaitOnceOrderAcceptanceActivity.class, null);
		String time = order(id).getString("start_time");
		// start_time is yyyy-MM-dd HH:mm, so substring(11) leaves the time: for 2026-11-12 08:00
		// that is 08:00, which must equal the hour and minute labels joined by a colon.
		assertEquals(time.substring(11), text(waiting, R.id.tv_passwait_hour) + ":" + text(waiting, R.id.tv_passwait_minute));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After the minute, submitting with no add pressed raises this order, published at 30, to
		// 31.
		click(waiting, R.id.bt_addprice_submit);
		waitFor(() -> order(id).optDouble("price") == 31);

		Intent intent = new Intent(context(), NewPassOnceOrderConfirmActivity.class).putExtra("orderid", id);
		// No price extra is given here, so the 31.0 shown must come from the order the server
		// holds.
		NewPassOnceOrderConfirmActivity confirm = Robolectric.buildActivity(NewPassOnceOrderConfirmActivity.class, intent).setup().get();
		waitFor(() -> text(confirm, R.id.tv_passonceorderconfirm_middle_pay).equals("￥31.0"));
		assertEquals("起：西单", text(confirm, R.id.tv_passonceorderconfirm_startaddr));
	}

	@Test
	public void theWalletRefusesPaymentUntilItApproves() throws Exception {
		Intent wait = publish();
		long id = wait.getLongExtra("order_id", 0);
		accept(id);
		Intent intent = new Intent(context(), NewPassOnceOrderConfirmActivity.class).putExtra("orderid", id).putExtra("price", 30.0);
		NewPassOnceOrderConfirmActivity confirm = Robolectric.buildActivity(NewPassOnceOrderConfirmActivity.class, intent).setup().get();
		// Until WalletPay.approveNextPayment is called, a submit only shows the unfinished-payment
		// toast, and the order stays in state 2. After approval, the screen finishes and the order
		// is in state 6.
		click(confirm, R.id.bt_passonceorderconfirm_submit);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(2, order(id).getInt("state"));
		WalletPay.approveNextPayment();
		click(confirm, R.id.bt_passonceorderconfirm_submit);
		waitFor(confirm::isFinishing);
		assertEquals(6, order(id).getInt("state"));
	}

	private NewPassOrderDetailActivity detail(long id) throws Exception {
		Intent intent = new Intent(context(), NewPassOrderDetailActivity.class).putExtra("orderid", id);
		NewPassOrderDetailActivity detail = Robolectric.buildActivity(NewPassOrderDetailActivity.class, intent).setup().get();
		// The status text becoming non-empty is taken as the sign that the order has loaded.
		waitFor(() -> text(detail, R.id.tv_orderdetail_status).length() > 0);
		return detail;
	}

	@Test
	public void theDetailScreenOffersWhatEachStateAllows() throws Exception {
		long id = publish().getLongExtra("order_id", 0);
		// Parallel arrays by state: the submit button is hidden for 1 and 7 and shows the given
		// label for 2 and 6, and the title bar's cancel button shows only for 1 and 6. DRIVER is
		// set every time so the car model can be shown.
		int[] states = { 1, 2, 6, 7 };
		String[] submits = { null, "去支付", "确认完成", null };
		boolean[] cancels = { true, false, true, false };
		for (int i = 0; i < states.length; i++) {
			order(id).put("state", states[i]).put("driverid", DRIVER);
			NewPassOrderDetailActivity detail = detail(id);
			View submit = detail.findViewById(R.id.bt_orderdetail_submit);
			assertEquals("state " + states[i], submits[i] == null ? View.GONE : View.VISIBLE, submit.getVisibility());
			if (submits[i] != null) {
				assertEquals(submits[i], text(detail, R.id.bt_orderdetail_submit));
			}
			assertEquals("state " + states[i], cancels[i] ? View.VISIBLE : View.GONE,
					detail.findViewById(R.id.bt_titlebar_other).getVisibility());
			assertEquals("朗逸", text(detail, R.id.tv_orderdetail_car));
		}
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// The map detail for state 6 with a start of last month shows the confirm-finish label,
		// the price and the start as month and day followed by 08:00.
		order(id).put("state", 6).put("start_time", new SimpleDateFormat("yyyy-MM-dd 08:00").format(lastMonth.getTime()));
		Intent intent = new Intent(context(), NewPassOrderDetailWithMap.class).putExtra("orderid", id);
		NewPassOrderDetailWithMap map = Robolectric.buildActivity(NewPassOrderDetailWithMap.class, intent).setup().get();
		waitFor(() -> text(map, R.id.bt_passorderdetail_button).equals("确认完成"));
		assertEquals("￥30.0", text(map, R.id.tv_passorderdetail_price));
		assertEquals(new SimpleDateFormat("MM月dd日08:00").format(lastMonth.getTime()), text(map, R.id.tv_passorderdetail_time));
		// Id 999 is unknown to the server, so the map screen only shows the no-such-order toast.
		Robolectric.buildActivity(NewPassOrderDetailWithMap.class, new Intent(intent).putExtra("orderid", 999L)).setup();
		waitFor(() -> "没有这个订单".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aConfirmedTripIsRatedAndTheDriverSeesIt() throws Exception {
		long id = publish().getLongExtra("order_id", 0);
		accept(id);
		order(id).put("state", 6);
		NewPassOrderDetailActivity detail = detail(id);
		click(detail, R.id.bt_orderdetail_submit);
		// Confirming moves the order from 6 to 7 and opens the rating screen. A bad rating is
		// stored as type 3 under DRIVER, and the newest entry in server.evaluations is the one
		// checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		waitFor(detail::isFinishing);
		assertEquals(7, order(id).getInt("state"));
		Intent rate = next(detail);
		assertEquals(NewPassCommentActivity.class.getName(), rate.getComponent().getClassName());

		NewPassCommentActivity comment = Robolectric.buildActivity(NewPassCommentActivity.class, rate).setup().get();
		click(comment, R.id.rb_comment_bad);
		((EditText) comment.findViewById(R.id.et_comment_content)).setText("迟到了二十分钟");
		click(comment, R.id.bt_comment_submit);
		waitFor(comment::isFinishing);
		JSONObject evaluation = server.evaluations.getJSONObject(server.evaluations.length() - 1);
		assertEquals(DRIVER, evaluation.getLong("driverid"));
		assertEquals(3, evaluation.getInt("type"));
		assertEquals("迟到了二十分钟", evaluation.getString("contents"));
	}

	@Test
	public void aPaidOrderIsCancelledWithAReason() throws Exception {
		long id = publish().getLongExtra("order_id", 0);
		accept(id);
		order(id).put("state", 6);
		NewPassOrderDetailActivity detail = detail(id);
		click(detail, R.id.bt_titlebar_other);
		// The first popup is dismissed as back would dismiss it, so the second click checks that
		// the cancel popup opens again.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // as back does
		click(detail, R.id.bt_titlebar_other);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View reasons = popup.getContentView();
		// Choosing a reason and OK moves the paid order to state 30 with that reason as remark,
		// the shape DriverTest's cancelAsked seeds.
		reasons.findViewById(R.id.user_cancle_to_anywhere).performClick();
		reasons.findViewById(R.id.btnOk).performClick();
		waitFor(detail::isFinishing);
		assertEquals(30, order(id).getInt("state"));
		assertEquals("行程取消", order(id).getString("remark"));
	}

	private static ListAdapter rows(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView().getAdapter();
	}

	@Test
	public void myOrdersPageOnBothTabsAndSayWhenThereAreNone() throws Exception {
		NewOrderActivity orders = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		// The passenger list grows from 10 to 20 after one pull-up. A row on the second page opens
		// the map detail.
		waitFor(() -> rows(orders, R.id.prl_order_list).getCount() == 10);
		pullUp((PullToRefreshListView) orders.findViewById(R.id.prl_order_list));
		waitFor(() -> rows(orders, R.id.prl_order_list).getCount() == 20);
		assertEquals("2026-11-12 08:00", ((STPsgOrderListItem) rows(orders, R.id.prl_order_list).getItem(11)).start_time);
		rows(orders, R.id.prl_order_list).getView(11, null, null).performClick();
		assertEquals(NewPassOrderDetailWithMap.class.getName(), next(orders).getComponent().getClassName());

		// The driver tab for this passenger shows the none view with its message.
		click(orders, R.id.ib_order_driver);
		View none = orders.findViewById(R.id.ll_order_none);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("您还没有订单，赶快去接单吧", text(orders, R.id.tv_null_msg));

		Global.saveUserID(context(), DRIVER);
		NewOrderActivity driver = Robolectric.buildActivity(NewOrderActivity.class,
				new Intent(context(), NewOrderActivity.class).putExtra("displayDriverPage", true)).setup().get();
		// The driver list may have no adapter right after setup, so null is checked before the
		// count; it then goes from 10 to 12 after one pull-up.
		waitFor(() -> rows(driver, R.id.prl_orderdriver_list) != null && rows(driver, R.id.prl_orderdriver_list).getCount() == 10);
		pullUp((PullToRefreshListView) driver.findViewById(R.id.prl_orderdriver_list));
		waitFor(() -> rows(driver, R.id.prl_orderdriver_list).getCount() == 12);
		assertNotNull(rows(driver, R.id.prl_orderdriver_list).getView(11, null, null));
		assertEquals(View.VISIBLE, driver.findViewById(R.id.ll_order_driver).getVisibility());
	}
}
