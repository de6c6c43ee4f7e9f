/*
 * Checks the wallet, income, withdrawal, coupon and ad screens against the server AppTest
 * provides, logged in as user 1001 unless a test switches. Screens load asynchronously, so each
 * check first polls with waitFor until the expected rows or text appear. Paging is driven with
 * pullUp and pullDown, and a screen that starts another is followed by building the next activity
 * from the intent next() returns.
 */
package com.cyrelio.PincheApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrelio.DataClasses.Income;
import com.cyrelio.DataClasses.Withdrawal;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.adapter.MPagerAdapter;
import com.cyrelio.PincheApp.modle.CouponInfo;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class WalletTest extends AppTest {
	@Before
	public void logIn() {
		// User 1001's ledger gives the totals and row counts asserted below; the coupon test
		// switches to 1002 for its empty case.
		Global.saveUserID(context(), 1001);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The pull-to-refresh wrapper holds the real ListView, and that ListView's adapter counts the
	 * rows loaded so far.
	 */
	private static ListAdapter rows(android.app.Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView().getAdapter();
	}

	@Test
	public void theWalletShowsItsTotalsAndPagesItsLedger() throws Exception {
		NewWalletActivity wallet = Robolectric.buildActivity(NewWalletActivity.class).setup().get();
		// The ledger page and the totals arrive separately, so the wait covers both before any
		// assertion.
		waitFor(() -> rows(wallet, R.id.prl_income_list).getCount() == 10 && text(wallet, R.id.tv_moneyball_getmoney).length() > 0);
		// The three totals agree with each other: 510.0 minus 100.0 is the 410.0 shown as the
		// balance.
		assertEquals("410.0", text(wallet, R.id.tv_moneyball_moneynew));
		assertEquals("510.0元", text(wallet, R.id.tv_moneyball_getmoney));
		assertEquals("100.0元", text(wallet, R.id.tv_moneyball_hasmoney));
		// Pulling up asks for page two, which adds three rows to the ten, so index 12 is the last
		// row.
		pullUp((PullToRefreshListView) wallet.findViewById(R.id.prl_income_list));
		waitFor(() -> rows(wallet, R.id.prl_income_list).getCount() == 13);
		assertEquals("2026-11-01 08:30", ((Income) rows(wallet, R.id.prl_income_list).getItem(12)).time);
		PullToRefreshListView list = (PullToRefreshListView) wallet.findViewById(R.id.prl_income_list);
		pullDown(list);
		list.getRefreshableView().layout(0, 0, 480, 1999); // laid out again before the answer comes
		// Dropping back to 10 shows that a refresh replaces the 13 rows instead of adding to them.
		waitFor(() -> rows(wallet, R.id.prl_income_list).getCount() == 10);

		// The adapter's first row view is clicked directly, and its click starts the details
		// screen built just below.
		rows(wallet, R.id.prl_income_list).getView(0, null, null).performClick();
		Intent detail = next(wallet);
		MentionDetailsActivity details = Robolectric.buildActivity(MentionDetailsActivity.class, detail).setup().get();
		assertEquals("支付宝提现", text(details, R.id.tv_mark));
		assertEquals("lishifu@example.com", text(details, R.id.tv_ledger));
		assertEquals("无", text(details, R.id.tv_procedure));
		assertEquals("已到账", text(details, R.id.tv_state));

		// The balance block and the title bar button each open their own screen; only the target
		// class is checked.
		click(wallet, R.id.rl_moneyball_getmoney);
		assertEquals(NewIncomeActivity.class.getName(), next(wallet).getComponent().getClassName());
		click(wallet, R.id.bt_titlebar_other);
		assertEquals(NewWalletWithdrawalActivity.class.getName(), next(wallet).getComponent().getClassName());
	}

	@Test
	public void entriesMadeInOneMinuteAreAllPaged() throws Exception {
		// Eleven withdrawals of 1 to 11 are made back to back, normally within one minute, so they
		// share a timestamp at minute precision.
		for (int i = 1; i <= 11; i++) {
			server.call("withdraw", "uid", 1001, "amount", i, "bankname", "支付宝", "account", "a", "realname", "李师傅");
		}
		NewWalletActivity wallet = Robolectric.buildActivity(NewWalletActivity.class).setup().get();
		waitFor(() -> rows(wallet, R.id.prl_income_list).getCount() == 10);
		pullUp((PullToRefreshListView) wallet.findViewById(R.id.prl_income_list));
		waitFor(() -> rows(wallet, R.id.prl_income_list).getCount() == 20);
		// Newest first, amounts 11 down to 2 fill page one and amount 1 lands at index 10, the
		// first row of page two. Finding it there shows that a page boundary inside same-minute
		// entries neither drops nor repeats a row.
		assertEquals(1, ((Income) rows(wallet, R.id.prl_income_list).getItem(10)).sum, 0);
	}

	@Test
	public void walletsOpenedTogetherAllGetTheirTotalsAndLists() throws Exception {
		// Each wallet sends its two requests at once, so ten put twenty in flight together.
		for (int round = 0; round < 10; round++) {
			List<NewWalletActivity> wallets = new ArrayList<NewWalletActivity>();
			for (int i = 0; i < 10; i++) {
				wallets.add(Robolectric.buildActivity(NewWalletActivity.class).setup().get());
			}
			// Any toast ends the wait at once, so a failed request fails the assertNull below
			// instead of timing out. Ten rounds make an occasional clash likely to show.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null || wallets.stream().allMatch(wallet ->
					text(wallet, R.id.tv_moneyball_moneynew).equals("410.0") && rows(wallet, R.id.prl_income_list).getCount() == 10));
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theIncomeListShowsTheNewestPage() throws Exception {
		NewIncomeActivity income = Robolectric.buildActivity(NewIncomeActivity.class).setup().get();
		// The income screen loads its first page of ten, and item 0 is the newest entry.
		waitFor(() -> rows(income, R.id.prl_income_list).getCount() == 10);
		assertEquals("提现", ((Income) rows(income, R.id.prl_income_list).getItem(0)).name);
	}

	@Test
	public void aWithdrawalThroughTheFourStepsChangesTheBalanceAndTheList() throws Exception {
		NewWalletWithdrawalActivity withdraw = Robolectric.buildActivity(NewWalletWithdrawalActivity.class).setup().get();
		waitFor(() -> text(withdraw, R.id.tv_withdrawal_balance).equals("可提现金额：410.0元"));
		click(withdraw, R.id.bt_withdrawal_next);
		((EditText) withdraw.findViewById(R.id.et_withdrawal_stepsecond_second)).setText("lishifu@example.com");
		((EditText) withdraw.findViewById(R.id.et_withdrawal_stepsecond_third)).setText("李师傅");
		((EditText) withdraw.findViewById(R.id.et_withdrawal_stepsecond_forth)).setText(".");
		// "." holds no digits, so the screen rejects it as a zero amount.
		click(withdraw, R.id.bt_withdrawal_next);
		assertEquals("提现金额不能为零，请填写提现金额", ShadowToast.getTextOfLatestToast());
		((EditText) withdraw.findViewById(R.id.et_withdrawal_stepsecond_forth)).setText("500");
		// 500 is over the 410.0 available, so it is refused.
		click(withdraw, R.id.bt_withdrawal_next);
		assertEquals("提现金额不能超出可提现金额，请重新填写提现金额", ShadowToast.getTextOfLatestToast());
		((EditText) withdraw.findViewById(R.id.et_withdrawal_stepsecond_forth)).setText("50");
		// 50 passes both checks and step three repeats it; the next click sends the request, and
		// step four appears once the answer arrives.
		click(withdraw, R.id.bt_withdrawal_next);
		assertEquals("提现金额：50元", text(withdraw, R.id.tv_withdrawal_stepthird_first));
		click(withdraw, R.id.bt_withdrawal_next);
		View done = withdraw.findViewById(R.id.rl_withdrawal_stepforth);
		waitFor(() -> done.getVisibility() == View.VISIBLE);

		NewWithdrawalActivity list = Robolectric.buildActivity(NewWithdrawalActivity.class).setup().get();
		// Two rows: the one already on record plus the new one, which comes first with the 50
		// still being processed.
		waitFor(() -> rows(list, R.id.prl_income_list).getCount() == 2);
		Withdrawal newest = (Withdrawal) rows(list, R.id.prl_income_list).getItem(0);
		assertEquals("处理中", newest.status);
		assertEquals(50.0, newest.count, 0);
		NewWalletActivity wallet = Robolectric.buildActivity(NewWalletActivity.class).setup().get();
		// 410.0 minus the 50 just withdrawn leaves 360.0.
		waitFor(() -> text(wallet, R.id.tv_moneyball_moneynew).equals("360.0"));
	}

	@Test
	public void aWithdrawalListTheAppCannotReadKeepsTheUserLoggedIn() throws Exception {
		// Every call answers an empty JSON object, which lacks the list data. The screen must show
		// its load error yet keep the saved login.
		answerEveryCallWith("{}");
		NewWithdrawalActivity list = Robolectric.buildActivity(NewWithdrawalActivity.class).setup().get();
		waitFor(() -> "加载数据失败，请重新加载".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Global.isLoggedIn(list));
	}

	@Test
	public void couponsComeOverTwoPagesWithoutAGapOrRepeatAndNoneSaySo() throws Exception {
		NewCouponActivity coupons = Robolectric.buildActivity(NewCouponActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) coupons.findViewById(R.id.prl_coupon_list);
		waitFor(() -> rows(coupons, R.id.prl_coupon_list).getCount() == 10);
		pullUp(list);
		// Page two holds the last two coupons, making 12 rows. Item 10 being the one numbered 11
		// shows page two starts right after page one.
		waitFor(() -> rows(coupons, R.id.prl_coupon_list).getCount() == 12);
		assertEquals("拼车立减券11", ((CouponInfo) rows(coupons, R.id.prl_coupon_list).getItem(10)).coupon_name);
		pullUp(list);
		// A third pull brings nothing, so the count cannot signal the end. Waiting for the refresh
		// to stop, then checking 12, shows nothing was repeated.
		waitFor(() -> !list.isRefreshing());
		assertEquals(12, rows(coupons, R.id.prl_coupon_list).getCount());

		// Switching the saved user before building a new screen makes that screen load 1002's
		// empty coupon list.
		Global.saveUserID(context(), 1002);
		NewCouponActivity none = Robolectric.buildActivity(NewCouponActivity.class).setup().get();
		View empty = none.findViewById(R.id.rl_null);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有优惠券哦！", text(none, R.id.tv_null_msg));
	}

	@Test
	public void anAdPageOpensItsAddressInTheWebView() {
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		java.util.ArrayList<android.widget.ImageView> images = new java.util.ArrayList<android.widget.ImageView>();
		images.add(new android.widget.ImageView(host));
		images.add(new android.widget.ImageView(host));
		// Images and addresses are matched by position; item 1 is instantiated and clicked.
		MPagerAdapter pager = new MPagerAdapter(host, images, new String[] { "http://127.0.0.1/a", "http://127.0.0.1/b" });
		((View) pager.instantiateItem(new android.widget.FrameLayout(host), 1)).performClick();
		Intent ad = next(host);
		NewAdWebViewActivity page = Robolectric.buildActivity(NewAdWebViewActivity.class, ad).setup().get();
		// The WebView loads the second address, the one at the clicked position.
		assertEquals("http://127.0.0.1/b", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
