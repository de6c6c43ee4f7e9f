/*
 * CommManager.SERVER_URL is set to the StandInServer's address before the first activity is built.
 * Each intent a screen starts is then turned into the next activity, until a screen starts none,
 * and that last screen's visible text is dumped.
 */
package com.cyrelio.PincheApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelio.Misc.CommManager;
import com.cyrelio.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host's part only. Starts the server stand-in, launches the
 * manifest's launcher, follows the start to the screen it reaches and prints what that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(StandInServer.defaultSeed());
		CommManager.SERVER_URL = server.start();
		try {
			Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
			// Only the newest screen's started intents are read, so a second intent from an
			// earlier screen is never followed.
			for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			// Runs even when a step throws, so the server is stopped before the test ends.
			server.stop();
		}
	}

	/**
	 * Depth-first; a view that is not VISIBLE hides its whole subtree, and empty texts are
	 * skipped.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
