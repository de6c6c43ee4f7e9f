/*
 * Shows the user's profile and totals and opens the account screens. Each onResume asks the server
 * again, so changes made on those screens show on return. A good reply fills the views and saves
 * the driver totals through Global, and retcode -2 logs the user out. RealPathUtil turns a picked
 * image's URI into a file path for MDriverActivity.
 */
package com.cyrelio.PincheApp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.image.SmartImageView;

import org.json.JSONObject;

/** The user centre: who the user is, his verifications and driver totals, and the account screens. */
public class NewUserCenterActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * ROWS[i] opens SCREENS[i], so the two arrays must keep the same length and the same order.
	 */
	private static final int[] ROWS = { R.id.rl_personcenter_info, R.id.rl_personcenter_person,
			R.id.rl_personcenter_driver, R.id.rl_personcenter_pwd, R.id.rl_personcenter_comment,
			R.id.rl_personcenter_order };
	private static final Class<?>[] SCREENS = { MpersonInfoActivity.class, DegreeActivity.class,
			MDriverActivity.class, NewChangepwdActivity.class, NewCommentActivity.class, NewOldorderActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpersoncenter);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText(R.string.STR_PERSONINFO_USERINFO);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		for (int row : ROWS) {
			findViewById(row).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommManager.getUserInfo(Global.loadUserID(this), Global.getIMEI(this), handler);
	}

	@Override
	public void onClick(View v) {
		// A click on a row opens its screen and returns; anything else, here only the back button,
		// falls through and closes the screen.
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i] == v.getId()) {
				startActivity(new Intent(this, SCREENS[i]));
				return;
			}
		}
		finish();
	}

	/**
	 * 1 means verified and 2 under review; any other value, including 0 for a missing field, means
	 * not verified.
	 */
	private static String state(int state) {
		return state == 1 ? "已认证" : state == 2 ? "审核中" : "未认证";
	}

	/**
	 * Written out rather than taken from answerHandler; it never touches the progress dialog,
	 * since this request opens none.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject result = new JSONObject(content).getJSONObject("result");
				int retcode = result.getInt("retcode");
				// -2 means the server no longer knows the user; logout clears him and opens the
				// register screen.
				if (retcode == -2) {
					logout(result.getString("retmsg"));
					return;
				}
				if (retcode != 0) {
					Global.showAdvancedToast(NewUserCenterActivity.this, result.getString("retmsg"), Gravity.CENTER);
					return;
				}
				// optString and optInt give "" and 0 for missing fields, so a partial reply still
				// fills the screen.
				JSONObject user = result.getJSONObject("retdata");
				((TextView) findViewById(R.id.tv_personcenter_name_pre)).setText(user.optString("name"));
				((TextView) findViewById(R.id.tv_personcenter_phone)).setText(user.optString("phone"));
				((TextView) findViewById(R.id.tv_personcenter_person)).setText(state(user.optInt("person_verified")));
				((TextView) findViewById(R.id.tv_personcenter_cerfication)).setText(state(user.optInt("driver_verified")));
				((TextView) findViewById(R.id.tv_personcenter_invitecode)).setText(user.optString("invitecode"));
				((TextView) findViewById(R.id.tv_personcenter_pinchenum)).setText(user.optInt("grab_num") + "次");
				((TextView) findViewById(R.id.tv_personcenter_praisenum)).setText(user.optInt("eva_good") + "次");
				((SmartImageView) findViewById(R.id.siv_personcenter_photo)).setImageUrl(user.optString("img"),
						user.optInt("sex") == 0 ? R.drawable.newicon_man_default : R.drawable.newicon_women_default);
				// Saved as strings, each "0" when the field is missing.
				Global.saveDriverTotals(NewUserCenterActivity.this, user.optString("grab_num", "0"),
						user.optString("income", "0"), user.optString("eva_good", "0"));
			} catch (Exception e) {
				// A malformed reply is only logged, and the views keep what they showed before.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Global.showAdvancedToast(NewUserCenterActivity.this, getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}
	};

	/** The file behind a picture the user picked. */
	static class RealPathUtil {
		/**
		 * A "file" URI already holds the path. Any other URI is queried for the MediaStore data
		 * column, and the result is null when the resolver gives no cursor or no row.
		 */
		static String getRealPathFromURI(Context context, Uri uri) {
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				// Closed in finally so the cursor is released even when reading it throws.
				cursor.close();
			}
		}
	}
}
