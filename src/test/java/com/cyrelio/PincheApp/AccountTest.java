package com.cyrelio.PincheApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.cyrelio.Misc.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	@Test
	public void aNewUserGetsACodeLogsInAndIsAskedForHisProfile() throws Exception {
		MRegisterActivity register = Robolectric.buildActivity(MRegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.et_phone)).setText("13900000002");
		click(register, R.id.bt_get);
		Button get = (Button) register.findViewById(R.id.bt_get);
		waitFor(() -> !get.isEnabled());
		EditText code = (EditText) register.findViewById(R.id.edt_verifkey);
		code.setText("x");
		click(register, R.id.bt_titlebar_other);
		assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(Global.isLoggedIn(register));

		code.setText(server.smsCodes.get("13900000002"));
		click(register, R.id.bt_titlebar_other);
		waitFor(register::isFinishing);
		assertEquals(MpersonInfoActivity.class.getName(), next(register).getComponent().getClassName());
		assertTrue(Global.loadUserID(register) > 1001);
	}

	@Test
	public void theProfileIsSavedAndATooShortNameRefused() throws Exception {
		Global.saveUserID(context(), 1001);
		MpersonInfoActivity profile = Robolectric.buildActivity(MpersonInfoActivity.class).setup().get();
		EditText name = (EditText) profile.findViewById(R.id.et_personcenter_name);
		name.setText("王");
		click(profile, R.id.bt_titlebar_other);
		assertEquals(profile.getString(R.string.STR_REGISTER_USERNAME_TOO_SHORT), ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		name.setText("王小明");
		click(profile, R.id.bt_titlebar_other);
		waitFor(profile::isFinishing);
		assertEquals("王小明", server.users.get(1001L).name);
	}
}
