/*
 * Base of the app's screens. onCreate plays an enter animation chosen by the ANIM_DIRECTION()
 * extra, and finishWithAnimation plays the matching exit. Requests get their handlers from
 * answerHandler or closingHandler. These close the dialog opened by startProgress, route the reply
 * by retcode and call logout on -2. onDestroy dismisses a dialog still showing.
 */
package com.cyrelio.PincheApp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.Global;

import org.json.JSONObject;

/**
 * The app's screens: a progress dialog, the transition named by the ANIM_DIRECTION() extra, and
 * the way out when the server no longer knows the user.
 */
public class SuperActivity extends Activity {
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the two cover directions animate; ANIM_NONE() or any other value keeps the default
		// transition.
		int direction = animDirection();
		if (direction == Global.ANIM_COVER_FROM_RIGHT()) {
			overridePendingTransition(R.anim.right_in, R.anim.hold);
		} else if (direction == Global.ANIM_COVER_FROM_LEFT()) {
			overridePendingTransition(R.anim.left_in, R.anim.hold);
		}
	}

	private int animDirection() {
		return getIntent().getIntExtra(Global.ANIM_DIRECTION(), Global.ANIM_NONE());
	}

	public void startProgress() {
		// One dialog per screen, made on first use and reused; it cannot be cancelled, so the user
		// waits until a handler calls stopProgress.
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.STR_QINGSHAOHOU));
			progress.setCancelable(false);
		}
		progress.show();
	}

	public void stopProgress() {
		// Does nothing when no dialog was made or it is already hidden, so handlers may call it
		// even if startProgress never ran.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/** The server answered that the user is unknown or logged out: forget him and ask for a login. */
	protected void logout(String msg) {
		// The dialog is dismissed before finish so it does not outlive the window.
		stopProgress();
		Global.clearUserInfo(this);
		Global.showAdvancedToast(this, msg, Gravity.CENTER);
		startActivity(new Intent(this, MRegisterActivity.class));
		finish();
	}

	/** What a request does with a successful answer, given the object that holds retcode and retdata. */
	protected interface Answer {
		void onAnswer(JSONObject result) throws Exception;
	}

	/**
	 * A handler for a request: retcode 0 goes to answer; -2 logs out; any other code, or a failure,
	 * says why. atTop: retcode stands at the top level of the reply rather than under "result".
	 */
	protected AsyncHttpResponseHandler answerHandler(final boolean atTop, final Answer answer) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Closed before parsing, so a malformed reply caught below still leaves no dialog
				// open.
				stopProgress();
				try {
					JSONObject reply = new JSONObject(content);
					// Of the shown callers, only the pay page's order load passes true.
					JSONObject result = atTop ? reply : reply.getJSONObject("result");
					int retcode = result.getInt("retcode");
					if (retcode == 0) {
						// An exception thrown by answer, such as one for a missing JSON field,
						// lands in the catch below and is only logged.
						answer.onAnswer(result);
					} else if (retcode == -2) {
						logout(result.getString("retmsg"));
					} else {
						Global.showAdvancedToast(SuperActivity.this, result.getString("retmsg"), Gravity.CENTER);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				stopProgress();
				Global.showAdvancedToast(SuperActivity.this, getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
			}
		};
	}

	/** A handler for a request that ends the screen: on success it runs then (if any), says done and closes. */
	protected AsyncHttpResponseHandler closingHandler(final String done, final Runnable then) {
		// Always reads the reply under "result". then runs before the toast and finish, while the
		// activity is still open.
		return answerHandler(false, new Answer() {
			@Override
			public void onAnswer(JSONObject result) {
				if (then != null) {
					then.run();
				}
				Global.showAdvancedToast(SuperActivity.this, done, Gravity.CENTER);
				finish();
			}
		});
	}

	/** Opens the address of a newer version of the app. */
	public void InstallNewApp(String url) {
		// Hands the address to whichever app handles ACTION_VIEW for it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void finishWithAnimation() {
		// The direction the screen was opened with picks the exit, so a screen that covered from
		// the right leaves to the right.
		finish();
		int direction = animDirection();
		if (direction == Global.ANIM_COVER_FROM_RIGHT()) {
			overridePendingTransition(R.anim.hold, R.anim.right_out);
		} else if (direction == Global.ANIM_COVER_FROM_LEFT()) {
			overridePendingTransition(R.anim.hold, R.anim.left_out);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a dialog still showing does not leak the window.
		stopProgress();
		super.onDestroy();
	}
}
