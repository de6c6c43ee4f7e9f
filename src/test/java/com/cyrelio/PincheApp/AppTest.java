/*
 * Base class for the app's Robolectric tests. Before each test it starts a StandInServer from
 * seed() and points CommManager.SERVER_URL at it. After each test it tears down screens opened
 * with open, stops that server and stops any faulty one. Tests act through click, pull and
 * waitFor, which idle the main looper by hand, because posted main-thread work only runs here when
 * the looper is idled. next and context are shortcuts to the activity's shadow and to the
 * application.
 */
package com.cyrelio.PincheApp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyrelio.Misc.CommManager;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

/** Runs each test against a fresh server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;

	/**
	 * Subclasses override this to start from other server data.
	 */
	protected String seed() throws Exception {
		return StandInServer.defaultSeed();
	}

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(seed());
		// SERVER_URL is static, so setting it points every later request of the app at this test's
		// server.
		CommManager.SERVER_URL = server.start();
	}

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Opens a screen that runs timers; the test's end pauses it, which stops them. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume before it is recorded for
		// teardown.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	@After
	public void stopServer() {
		for (ActivityController<?> controller : opened) {
			// Only screens started through open are torn down here; those built directly with
			// Robolectric.buildActivity are left alone.
			controller.pause().stop().destroy();
		}
		server.stop();
		if (faulty != null) {
			faulty.stop(0);
		}
	}

	/** Runs the main looper until the condition holds, as the app waits for an answer. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of idling followed by a 10 ms sleep, roughly five seconds in all, give
		// background threads such as network calls time to post their results.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("the app did not get there");
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Idling after the click runs whatever the click posted, so the test can check its effects
		// at once.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls a list up from its end, as a finger asks for more. */
	protected static void pullUp(PullToRefreshListView list) {
		pull(list, 400, 200);
	}

	/** Pulls a list down from its start, as a finger asks to reload it. */
	protected static void pullDown(PullToRefreshListView list) {
		pull(list, 200, 400);
	}

	private static void pull(PullToRefreshListView list, int fromY, int toY) {
		// Measuring and laying out at 480 x 2000 gives the list real child positions for the
		// base's edge checks.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		long t = SystemClock.uptimeMillis();
		// The down sets the base's downY. The first move, 100 pixels, passes the touch slop, so
		// the pull is intercepted and later events go to onTouchEvent, where the up starts the
		// refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private HttpServer faulty;

	/** Points the app at a server that answers every call with this body, as a faulty server would. */
	protected void answerEveryCallWith(String body) throws IOException {
		// Port 0 lets the system choose a free port, which is read back below for the URL.
		faulty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		faulty.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length sent is the byte count of the UTF-8 body, not its character count, so
			// non-ASCII bodies arrive whole.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		faulty.start();
		// This replaces the URL set by startServer, so every later call reaches this server
		// instead of the seeded one.
		CommManager.SERVER_URL = "http://127.0.0.1:" + faulty.getAddress().getPort();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
