/*
 * Checks the more page's update check and a logout the server rejects, against a server seeded
 * through an overridden seed(). seed() takes the base seed text and swaps the quoted version "1.1"
 * for the latest field, so a test changes the offered version by setting latest before the server
 * starts. The update dialog's OK opens a view intent for the download link, and an unknown
 * session's logout falls back to the login screen.
 */
package com.cyrelio.PincheApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyrelio.Misc.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewMoreActivityTest extends AppTest {
	/**
	 * Read by seed() on every call. The second test changes it between stop and startServer, so
	 * any seed from then on yields 1.0.
	 */
	private String latest = "1.0.1";

	@Override
	protected String seed() throws Exception {
		// Only a value that is exactly the quoted 1.1 is swapped, so a 1.1 inside a longer string,
		// such as the download link the first test expects, is kept.
		return super.seed().replace("\"1.1\"", "\"" + latest + "\"");
	}

	@Test
	public void aNewerVersionIsOfferedAndOpensItsDownload() throws Exception {
		NewMoreActivity more = Robolectric.buildActivity(NewMoreActivity.class).setup().get();
		click(more, R.id.rl_more_update);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is built from two string resources with the offered version, 1.0.1, between
		// them.
		assertEquals(more.getString(R.string.STR_ABOUT_UPDATABLE1) + "1.0.1" + more.getString(R.string.STR_ABOUT_UPDATABLE2),
				((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
		dialog.findViewById(R.id.btnOK).performClick();
		Intent download = next(more);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/PincheApp-1.1.apk", download.getDataString());
	}

	@Test
	public void theSameVersionIsTheLatest() throws Exception {
		server.stop();
		latest = "1.0";
		startServer();
		NewMoreActivity more = Robolectric.buildActivity(NewMoreActivity.class).setup().get();
		click(more, R.id.rl_more_update);
		waitFor(() -> more.getString(R.string.STR_MSG_LAST_VERSION).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSessionTheServerNoLongerKnowsEndsInTheLoginScreen() throws Exception {
		// 4242 is saved only on the device, so the server's logout answer leads to
		// MRegisterActivity, and the local login is cleared too.
		Global.saveUserID(context(), 4242);
		NewMoreActivity more = Robolectric.buildActivity(NewMoreActivity.class).setup().get();
		click(more, R.id.bt_more_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		assertEquals(MRegisterActivity.class.getName(), next(more).getComponent().getClassName());
		assertFalse(Global.isLoggedIn(context()));
	}
}
