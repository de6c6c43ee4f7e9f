/*
 * Covers screens that need no driver login: the launcher, the home screen and its menu, pushes,
 * the more page, feedback, logout and the notify settings. No user is saved before each test, so
 * every test starts logged out, and the tests that save USER do so partway through to check how
 * rows change once logged in. Navigation is checked by the short class name of the next started
 * intent. Server effects are read from server.users and server.feedback. The test that stops the
 * server starts it again before going on.
 */
package com.cyrelio.PincheApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.receiver.PushDemoReceiver;
import com.cyrelio.Utils.WheelPicker.WheelView;
import com.igexin.sdk.PushConsts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {
	/**
	 * The same account as DriverTest's driver; it is saved only in the tests that need a login.
	 */
	private static final long USER = 1001;

	/**
	 * Returns the short class name, such as ".NewMainActivity", of the next activity started by
	 * this activity, or null when none was started.
	 */
	private static String started(Activity activity) {
		Intent intent = next(activity);
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/**
	 * Used for starts made from the application, such as those from the push receiver, which no
	 * activity's shadow records.
	 */
	private static String startedByApp() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	@Test
	public void theLauncherOpensTheHomeScreen() {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(".NewMainActivity", started(logo));
		assertTrue(logo.isFinishing());
	}

	@Test
	public void theHomeScreensEntriesAndMenuRows() {
		NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// Before any user is saved, the order entry, the grab entry and the title bar's other
		// button open their screens without a login check.
		click(home, R.id.bt_pass_order);
		assertEquals(".PassPubCityOrderActivity", started(home));
		click(home, R.id.btnToGrabOrder);
		assertEquals(".NewUnfinishedOrder", started(home));
		click(home, R.id.ib_titlebar_other);
		assertEquals(".MessageInfoActivity", started(home));

		// After the title bar's back button, the menu rows are visible, and the status reads as
		// not certified because no user is saved. The order row then leads to MRegisterActivity.
		click(home, R.id.ib_titlebar_back);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_order).getVisibility());
		assertEquals("未认证", ((TextView) home.findViewById(R.id.tv_person_status)).getText().toString());
		click(home, R.id.rl_order);
		assertEquals(".MRegisterActivity", started(home));
		click(home, R.id.rl_more);
		assertEquals(".NewMoreActivity", started(home));

		// Once USER is saved, the same order row opens NewOrderActivity instead, and the other
		// rows open their own screens in the order of the two arrays.
		Global.saveUserID(home, USER);
		int[] rows = { R.id.rl_image, R.id.rl_blanace, R.id.rl_message, R.id.rl_order };
		String[] screens = { ".NewUserCenterActivity", ".NewWalletActivity", ".NewCouponActivity", ".NewOrderActivity" };
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			assertEquals(screens[i], started(home));
		}
	}

	/**
	 * Same broadcast shape as DriverTest's push, but for order 7. It only delivers the push, and
	 * the caller reads what was started.
	 */
	private static void push(int typecode) throws Exception {
		Intent broadcast = new Intent("com.igexin.sdk.action.com.cyrelio.PincheApp");
		broadcast.putExtra("action", PushConsts.GET_MSG_DATA);
		broadcast.putExtra("payload", new JSONObject().put("custom_content", new JSONObject()
				.put("typecode", typecode).put("orderid", 7).put("ordertype", 1)).toString().getBytes());
		new PushDemoReceiver().onReceive(context(), broadcast);
	}

	@Test
	public void pushesOpenTheirScreensAndTheClientIdIsKept() throws Exception {
		// Typecode 4 starts NewMainActivity, and that home screen, built from the pushed intent,
		// passes straight on to MessageInfoActivity. Typecode 6 starts LogoActivity from the
		// application.
		push(4);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
		assertEquals(".MessageInfoActivity", started(home));
		push(6);
		assertEquals(".LogoActivity", startedByApp());

		// A GET_CLIENTID broadcast needs no payload; its clientid is saved and is later returned
		// as the notification token.
		Intent cid = new Intent().putExtra("action", PushConsts.GET_CLIENTID).putExtra("clientid", "cid-42");
		new PushDemoReceiver().onReceive(context(), cid);
		assertEquals("cid-42", Global.getNotificationToken(context()));
	}

	@Test
	public void theMoreRowsOpenTheirPages() {
		NewMoreActivity more = Robolectric.buildActivity(NewMoreActivity.class).setup().get();
		// Logged out, the change-password row leads to registration; after USER is saved below, it
		// leads to AlertSettingActivity.
		click(more, R.id.rl_more_changepwd);
		assertEquals(".MRegisterActivity", started(more));
		int[] rows = { R.id.rl_more_strategy, R.id.rl_more_agreement, R.id.rl_more_about, R.id.rl_more_advice };
		Class<?>[] pages = { StrategyActivity.class, AgreementActivity.class, StoryActivity.class, FeedbackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(more, rows[i]);
			Intent intent = next(more);
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			// Each page is built from the intent the row started, to show that the intent is
			// enough to open it.
			Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup();
		}
		Activity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		assertEquals(agreement.getString(R.string.STR_AGREEMENT_CONTENT),
				((TextView) agreement.findViewById(R.id.txt_content)).getText().toString());

		Global.saveUserID(more, USER);
		click(more, R.id.rl_more_changepwd);
		assertEquals(".AlertSettingActivity", started(more));
		click(more, R.id.ib_more_phone);
		// The phone button asks first; only OK starts the dial intent for the service number.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertEquals("tel:" + Global.getServiceCall(), next(more).getDataString());
	}

	@Test
	public void aGuestsFeedbackIsSentAndAnEmptyNoteRefused() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Sending with no text only shows the input toast; the send with text then finishes the
		// screen, and the note is the first entry in server.feedback.
		click(feedback, R.id.btnSend);
		assertEquals(feedback.getString(R.string.STR_FEEDBACK_INPUTCONTENT), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edt_content)).setText("司机很准时");
		click(feedback, R.id.btnSend);
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.STR_FEEDBACK_SENDSUCCESS), ShadowToast.getTextOfLatestToast());
		assertEquals("司机很准时", server.feedback.getJSONObject(0).getString("content"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		// USER must be saved before the screen opens, or logout is not offered.
		Global.saveUserID(context(), USER);
		NewMoreActivity more = Robolectric.buildActivity(NewMoreActivity.class).setup().get();
		click(more, R.id.bt_more_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		waitFor(more::isFinishing);
		// Logout clears both sides: the server marks the user as logged out, and Global no longer
		// reports a login.
		assertFalse(server.users.get(USER).loggedIn);
		assertFalse(Global.isLoggedIn(context()));
		// With no login, the orders screen redirects to registration, asynchronously, hence the
		// wait.
		NewOrderActivity orders = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		assertEquals(".MRegisterActivity", started(orders));
	}

	@Test
	public void notifySettingsAreShownChangedAndSaved() throws Exception {
		Global.saveUserID(context(), USER);
		AlertSettingActivity alert = Robolectric.buildActivity(AlertSettingActivity.class).setup().get();
		TextView start = (TextView) alert.findViewById(R.id.tv_startTime);
		// The start time arriving is the sign that the server's settings have loaded; end time and
		// the duanxin toggle are checked after it.
		waitFor(() -> "22:00".equals(start.getText().toString()));
		assertEquals("07:00", ((TextView) alert.findViewById(R.id.tv_endTime)).getText().toString());
		assertTrue(((ToggleButton) alert.findViewById(R.id.duanxin)).isChecked());

		((ToggleButton) alert.findViewById(R.id.duanxin)).setChecked(false);
		click(alert, R.id.rl_startTime);
		WheelView hour = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.hour);
		hour.setCurrentItem(21);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
		click(alert, R.id.ib_titlebar_back);
		waitFor(() -> server.users.get(USER).notifyConfig.optInt("sm_push") == 1);
		assertTrue(server.users.get(USER).notifyConfig.getString("push_start_time").startsWith("21:"));

		server.stop();
		// This screen's load fails on the stopped server. The server is then restarted and given
		// sm_push 1 before back is pressed, so after 300 ms the assertion catches any save from
		// this screen that writes another value.
		AlertSettingActivity failed = Robolectric.buildActivity(AlertSettingActivity.class).setup().get();
		waitFor(() -> failed.getString(R.string.STR_CONN_ERROR).equals(ShadowToast.getTextOfLatestToast()));
		startServer();
		server.users.get(USER).notifyConfig.put("sm_push", 1);
		click(failed, R.id.ib_titlebar_back);
		Thread.sleep(300);
		assertEquals(1, server.users.get(USER).notifyConfig.getInt("sm_push"));
	}
}
