/*
 * Drives the account screens end to end under Robolectric against the server that AppTest starts
 * before each test. The flows covered are sign-up and login by SMS code, the profile, person and
 * driver verification with a picked photo, setting and resetting the password, the user centre,
 * evaluations, messages and the photo screen. Each test fills EditTexts, clicks through
 * AppTest.click, and uses waitFor to idle the looper until the network answer has arrived. It then
 * checks toasts, started intents, the state saved in Global and the server's users and smsCodes.
 * The tests rely on users 1001 and 1002 and the phone numbers used being present in the default
 * seed.
 */
package com.cyrelio.PincheApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyrelio.DataClasses.STNotifyOrder;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class AccountTest extends AppTest {
	@Test
	public void aNewUserGetsACodeLogsInAndIsAskedForHisProfile() throws Exception {
		MRegisterActivity register = Robolectric.buildActivity(MRegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.et_phone)).setText("13900000002");
		// The get button turns disabled once the code request goes out, so waiting for that shows
		// the request has been sent and the code is in smsCodes.
		click(register, R.id.bt_get);
		Button get = (Button) register.findViewById(R.id.bt_get);
		waitFor(() -> !get.isEnabled());
		EditText code = (EditText) register.findViewById(R.id.edt_verifkey);
		// A wrong code must be refused with a toast and must leave nobody logged in.
		code.setText("x");
		click(register, R.id.bt_titlebar_other);
		assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(Global.isLoggedIn(register));
		EditText phone = (EditText) register.findViewById(R.id.et_phone);
		// The right code under a different number must also be refused, since a code only works
		// for the number it was sent to; the toast then asks for a new code.
		phone.setText("13900000003");
		code.setText(server.smsCodes.get("13900000002"));
		click(register, R.id.bt_titlebar_other);
		assertEquals(register.getString(R.string.xuyaochongxinhuoquyanzhengma), ShadowToast.getTextOfLatestToast());
		// Putting back the number the code was sent to lets the same code through.
		phone.setText("13900000002");

		click(register, R.id.bt_titlebar_other);
		waitFor(register::isFinishing);
		// A brand-new user goes on to the profile screen and gets a fresh id greater than 1001.
		assertEquals(MpersonInfoActivity.class.getName(), next(register).getComponent().getClassName());
		assertTrue(Global.loadUserID(register) > 1001);
	}

	@Test
	public void aVerifiedDriverLogsInAsVerified() throws Exception {
		MRegisterActivity register = Robolectric.buildActivity(MRegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.et_phone)).setText("13800000001");
		click(register, R.id.bt_get);
		waitFor(() -> !register.findViewById(R.id.bt_get).isEnabled());
		((EditText) register.findViewById(R.id.edt_verifkey)).setText(server.smsCodes.get("13800000001"));
		click(register, R.id.bt_titlebar_other);
		waitFor(register::isFinishing);
		// A seeded user whose checks are already done is stored locally as both person- and
		// driver-verified after login.
		assertTrue(Global.isPersonVerified(register));
		assertTrue(Global.isDriverVerified(register));
	}

	@Test
	public void theProfileIsSavedAndATooShortNameRefused() throws Exception {
		Global.saveUserID(context(), 1001);
		MpersonInfoActivity profile = Robolectric.buildActivity(MpersonInfoActivity.class).setup().get();
		EditText name = (EditText) profile.findViewById(R.id.et_personcenter_name);
		// A one-character name is refused with a toast and the screen stays open.
		name.setText("王");
		click(profile, R.id.bt_titlebar_other);
		assertEquals(profile.getString(R.string.STR_REGISTER_USERNAME_TOO_SHORT), ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		name.setText("王小明");
		((EditText) profile.findViewById(R.id.et_invitecode)).setText(" OO1003 ");
		click(profile, R.id.bt_titlebar_other);
		waitFor(profile::isFinishing);
		assertEquals("王小明", server.users.get(1001L).name);
		assertEquals("OO1003", server.users.get(1001L).invitedBy);
	}

	@Test
	public void theLoginScreenChecksThePhoneAndTheAgreement() {
		MRegisterActivity register = Robolectric.buildActivity(MRegisterActivity.class).setup().get();
		// With the phone field empty, the get button only shows a toast.
		click(register, R.id.bt_get);
		assertEquals(register.getString(R.string.STR_REGISTER_MOBILE_CANNOT_EMPTY), ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.et_phone)).setText("1390000000");
		click(register, R.id.bt_titlebar_other);
		assertEquals(register.getString(R.string.STR_REGISTER_MOBILE_LENGTH_NOTMATCH), ShadowToast.getTextOfLatestToast());
		// The agreement acts as a toggle: one tap disables the login button and a second tap
		// enables it again.
		click(register, R.id.iv_register_agreement);
		assertFalse(register.findViewById(R.id.bt_titlebar_other).isEnabled());
		click(register, R.id.iv_register_agreement);
		assertTrue(register.findViewById(R.id.bt_titlebar_other).isEnabled());
	}

	/** Picks a photo as the gallery would hand it back. */
	private static void pickPhoto(Activity activity) throws Exception {
		File file = new File(activity.getCacheDir(), "photo.png");
		// A 4000 x 3000 image is far larger than the view, so the screen has to sample it down
		// before showing it.
		Bitmap bitmap = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The screen has already asked for a result; answering that same intent with RESULT_OK and
		// a file URI gives it what the gallery would return.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void personVerificationIsSentAndAWrongLengthIdRefused() throws Exception {
		Global.saveUserID(context(), 1002);
		DegreeActivity degree = Robolectric.buildActivity(DegreeActivity.class).setup().get();
		((EditText) degree.findViewById(R.id.et_name)).setText("张小姐");
		((EditText) degree.findViewById(R.id.et_carid)).setText("11010119900101123");
		click(degree, R.id.bt_titlebar_other);
		assertEquals("身份证位数不对，请重新填写！", ShadowToast.getTextOfLatestToast());
		((EditText) degree.findViewById(R.id.et_carid)).setText("11010119900101123X");
		// The first tap opens the photo chooser; dismissing it and tapping again checks that the
		// chooser can be shown a second time.
		click(degree, R.id.iv_photo);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // as back does
		click(degree, R.id.iv_photo);
		PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(chooser.isShowing());
		chooser.getContentView().findViewById(R.id.bt_selectphone_image).performClick();
		pickPhoto(degree);
		ImageView photo = (ImageView) degree.findViewById(R.id.iv_photo);
		assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() <= photo.getWidth()); // sampled down to the view
		click(degree, R.id.bt_titlebar_other);
		waitFor(() -> degree.getString(R.string.STR_VERIFYPERSON_APPLY_SUCCESS).equals(ShadowToast.getTextOfLatestToast()));
		// The server records the request for user 1002 as personVerified 2.
		assertEquals(2, server.users.get(1002L).personVerified);
	}

	@Test
	public void driverVerificationIsSent() throws Exception {
		Global.saveUserID(context(), 1002);
		MDriverActivity driver = Robolectric.buildActivity(MDriverActivity.class).setup().get();
		((EditText) driver.findViewById(R.id.et_name)).setText("张小姐");
		((EditText) driver.findViewById(R.id.et_carid)).setText("京A12345");
		((EditText) driver.findViewById(R.id.et_brand)).setText("大众");
		// Submitting without a photo is refused with a toast before any request is made.
		click(driver, R.id.bt_certification_submit);
		assertEquals("请上传驾驶证照片", ShadowToast.getTextOfLatestToast());
		click(driver, R.id.iv_photo);
		pickPhoto(driver);
		click(driver, R.id.bt_certification_submit);
		waitFor(driver::isFinishing);
		assertEquals(2, server.users.get(1002L).driverVerified);
		assertEquals("京A12345", server.users.get(1002L).carno);
		// After the submission the app records locally that driver verification is waiting.
		assertTrue(Global.isDriverVerfiedWait(driver));
	}

	@Test
	public void thePasswordIsSetOnceThenResetBySms() throws Exception {
		Global.saveUserID(context(), 1001);
		NewChangepwdActivity change = Robolectric.buildActivity(NewChangepwdActivity.class).setup().get();
		((EditText) change.findViewById(R.id.et_changepwd_pwd)).setText("abc123");
		((EditText) change.findViewById(R.id.et_changepwd_agin)).setText("abc124");
		click(change, R.id.bt_titlebar_other);
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.et_changepwd_agin)).setText("abc123");
		click(change, R.id.bt_titlebar_other);
		waitFor(change::isFinishing);
		assertEquals("abc123", server.users.get(1001L).password);

		// A second attempt, now that user 1001 has a password, is expected to raise a
		// CommonAlertDialog; its OK button starts ForgetPwdActivity for a reset by SMS.
		NewChangepwdActivity again = Robolectric.buildActivity(NewChangepwdActivity.class).setup().get();
		((EditText) again.findViewById(R.id.et_changepwd_pwd)).setText("xyz789");
		((EditText) again.findViewById(R.id.et_changepwd_agin)).setText("xyz789");
		click(again, R.id.bt_titlebar_other);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		Intent forget = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(ForgetPwdActivity.class.getName(), forget.getComponent().getClassName());

		// The reset screen is built from the intent the dialog started, so it gets the same
		// extras.
		ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class, forget).setup().get();
		EditText phone = (EditText) reset.findViewById(R.id.et_phone);
		// A number missing from the seed is rejected with a not-registered toast, and no user is
		// added: the count stays at three.
		phone.setText("13600000000");
		((EditText) reset.findViewById(R.id.edt_verifkey)).setText("1234");
		((EditText) reset.findViewById(R.id.edt_pwd)).setText("xyz789");
		((EditText) reset.findViewById(R.id.edt_confirm_pwd)).setText("xyz789");
		click(reset, R.id.btn_confirm);
		waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.users.size());
		// A seeded number then gets a real code, and confirming changes user 1001's password,
		// which shows this number belongs to that user.
		phone.setText("13800000001");
		click(reset, R.id.bt_get);
		waitFor(() -> !reset.findViewById(R.id.bt_get).isEnabled());
		((EditText) reset.findViewById(R.id.edt_verifkey)).setText(server.smsCodes.get("13800000001"));
		click(reset, R.id.btn_confirm);
		waitFor(reset::isFinishing);
		assertEquals("xyz789", server.users.get(1001L).password);
	}

	@Test
	public void theUserCentreShowsTheUserAndOpensHisScreens() throws Exception {
		Global.saveUserID(context(), 1001);
		NewUserCenterActivity centre = Robolectric.buildActivity(NewUserCenterActivity.class).setup().get();
		TextView name = (TextView) centre.findViewById(R.id.tv_personcenter_name_pre);
		// The centre loads the user from the server, so the name is awaited before the other
		// fields are checked; the praise count is also saved to Global.
		waitFor(() -> "李师傅".equals(name.getText().toString()));
		assertEquals("已认证", ((TextView) centre.findViewById(R.id.tv_personcenter_cerfication)).getText().toString());
		assertEquals("2次", ((TextView) centre.findViewById(R.id.tv_personcenter_praisenum)).getText().toString());
		assertEquals("2", Global.getEvaGood(centre));
		// rows and screens are paired by index: clicking rows[i] must start screens[i].
		int[] rows = { R.id.rl_personcenter_info, R.id.rl_personcenter_person, R.id.rl_personcenter_driver,
				R.id.rl_personcenter_pwd, R.id.rl_personcenter_comment, R.id.rl_personcenter_order };
		Class<?>[] screens = { MpersonInfoActivity.class, DegreeActivity.class, MDriverActivity.class,
				NewChangepwdActivity.class, NewCommentActivity.class, NewOldorderActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(centre, rows[i]);
			assertEquals(screens[i].getName(), next(centre).getComponent().getClassName());
		}
	}

	@Test
	public void evaluationsAreListedByTabAndAnEmptyTabSaysSo() throws Exception {
		Global.saveUserID(context(), 1001);
		NewCommentActivity comments = Robolectric.buildActivity(NewCommentActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.prl_comment_list);
		// The first tab lists two evaluations and the middle tab one; the bad tab has none, which
		// hides the list and shows the empty note instead.
		waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 2);
		click(comments, R.id.ll_comments_middle);
		waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 1);
		click(comments, R.id.ll_comments_bad);
		View none = comments.findViewById(R.id.tv_comments_no);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		// With the server stopped, switching tabs must toast the connection error and leave the
		// tabs enabled; startServer then puts a fresh server in place for stopServer to stop.
		server.stop();
		click(comments, R.id.ll_comments_good);
		waitFor(() -> comments.getString(R.string.STR_CONN_ERROR).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(comments.findViewById(R.id.ll_comments_middle).isEnabled());
		startServer();
	}

	@Test
	public void messagesAreListedNewestFirst() throws Exception {
		Global.saveUserID(context(), 1001);
		MessageInfoActivity messages = Robolectric.buildActivity(MessageInfoActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The first adapter item must be the newest notice.
		assertEquals("车主认证已通过", ((STNotifyOrder) list.getAdapter().getItem(0)).contents);
	}

	@Test
	public void aPhotoWithoutAnAddressShowsTheDefaultForTheSex() {
		// An empty purl with sex 1 must show the women's default drawable, and a tap on the image
		// closes the screen.
		Intent intent = new Intent(context(), NewPhotoActivity.class).putExtra("purl", "").putExtra("sex", 1);
		NewPhotoActivity photo = Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get();
		ImageView image = (ImageView) photo.findViewById(R.id.siv_photo_photo);
		assertEquals(R.drawable.newicon_women_default, shadowOf(image.getDrawable()).getCreatedFromResId());
		image.performClick();
		assertTrue(photo.isFinishing());
	}
}
