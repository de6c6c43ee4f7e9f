/*
 * Shows evaluations fetched for the signed-in user, filtered by one of three tabs that send type
 * 1, 2 or 3. A tab click marks its indicator dot as selected, sets the other two to normal, and
 * calls getComment. getComment empties the shared list, disables the tabs and requests data
 * through CommManager.getDriverInfo. driverinfo_handler re-enables the tabs, decodes each retdata
 * item into an STPassEvalInfoNew, appends it to the same list the adapter reads, and switches
 * between the list and the empty-text view. Type 1 is loaded once when the screen is built.
 */
package com.cyrelio.PincheApp;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelio.DataClasses.STPassEvalInfoNew;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.image.SmartImageView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCommentActivity extends SuperActivity {

	private TextView tvTitle;
	private ImageButton ibBack;
	private LayoutInflater mInflater;
	private LinearLayout llGood;
	private LinearLayout llMiddle;
	private LinearLayout llBad;
	private ImageView ivGood;
	private ImageView ivMiddle;
	private ImageView ivBad;

	private TextView tvNone;

	/**
	 * Wraps stList itself, so items added to stList appear after notifyDataSetChanged without
	 * building a new adapter.
	 */
	private PrlAdapter adapter;
	private ArrayList<STPassEvalInfoNew> stList = new ArrayList<STPassEvalInfoNew>();

	private PullToRefreshListView prlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcomments);
		findView();
		setView();
	}

	private void findView() {
		mInflater = LayoutInflater.from(this);
		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		tvNone = (TextView) findViewById(R.id.tv_comments_no);

		llGood = (LinearLayout) findViewById(R.id.ll_comments_good);
		llMiddle = (LinearLayout) findViewById(R.id.ll_comments_middle);
		llBad = (LinearLayout) findViewById(R.id.ll_comments_bad);
		ivGood = (ImageView) findViewById(R.id.iv_comments_good);
		ivMiddle = (ImageView) findViewById(R.id.iv_comments_middle);
		ivBad = (ImageView) findViewById(R.id.iv_comments_bad);

		prlList = (PullToRefreshListView) findViewById(R.id.prl_comment_list);
		adapter = new PrlAdapter(this, stList);
		prlList.setAdapter(adapter);

	}

	private void setView() {
		tvTitle.setText("评价");
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		llGood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivGood.setBackgroundResource(R.drawable.newicon_point_selected);
				ivBad.setBackgroundResource(R.drawable.newicon_point_normal);
				ivMiddle.setBackgroundResource(R.drawable.newicon_point_normal);
				getComment(1);
			}
		});

		llMiddle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivGood.setBackgroundResource(R.drawable.newicon_point_normal);
				ivBad.setBackgroundResource(R.drawable.newicon_point_normal);
				ivMiddle.setBackgroundResource(R.drawable.newicon_point_selected);
				getComment(2);
			}
		});

		llBad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivGood.setBackgroundResource(R.drawable.newicon_point_normal);
				ivBad.setBackgroundResource(R.drawable.newicon_point_selected);
				ivMiddle.setBackgroundResource(R.drawable.newicon_point_normal);

				getComment(3);
			}
		});

		// The first load uses type 1 without touching the indicator images, so they keep their
		// layout state until a tab is tapped.
		getComment(1);

	}

	private void showComment() {
		prlList.setVisibility(View.VISIBLE);
		tvNone.setVisibility(View.GONE);
	}

	private void showNone() {
		prlList.setVisibility(View.GONE);
		tvNone.setVisibility(View.VISIBLE);
	}

	private void getComment(int type) {

		// The three tabs stay disabled until the answer or a failure enables them again, so a tap
		// cannot start a second request while one is running.
		llGood.setEnabled(false);
		llMiddle.setEnabled(false);
		llBad.setEnabled(false);
		// Clearing before the request keeps the previous tab's items from showing while new ones
		// load. The adapter must be notified because it holds this same list.
		stList.clear();
		adapter.notifyDataSetChanged();
		startProgress();
		// The stored user ID is passed as both the first and the second argument.
		CommManager.getDriverInfo(
				Global.loadUserID(getApplicationContext()),
				Global.loadUserID(getApplicationContext()), type,
				Global.getIMEI(getApplicationContext()), driverinfo_handler);

	}

	private AsyncHttpResponseHandler driverinfo_handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// The tabs are re-enabled before parsing, so they become usable again even if the
			// reply cannot be parsed.
			stopProgress();
			Utils.mLogError("评论：" + content);

			llGood.setEnabled(true);
			llMiddle.setEnabled(true);
			llBad.setEnabled(true);

			try {
				JSONObject result = new JSONObject(content)
						.getJSONObject("result");
				int nRetcode = result.getInt("retcode");
				String szRetmsg = result.getString("retmsg");

				if (nRetcode == 0) {
					JSONArray arrJSONEvals = result.getJSONArray("retdata");
					// An empty array shows the no-comments text and any items show the list;
					// visibility is chosen before the items are decoded.
					if (arrJSONEvals.length() > 0) {
						showComment();
					} else {
						showNone();
					}
					for (int i = 0; i < arrJSONEvals.length(); i++) {
						JSONObject jsonItem = arrJSONEvals.getJSONObject(i);
						STPassEvalInfoNew evalItem = STPassEvalInfoNew
								.decodeFromJSON(jsonItem);
						stList.add(evalItem);
					}

					adapter.notifyDataSetChanged();
				} else if (nRetcode == -2) {
					// On -2 the list area is hidden as well, after logout has handled the message.
					logout(szRetmsg);
					showNone();
				} else {
					showNone();
					Global.showAdvancedToast(NewCommentActivity.this, szRetmsg,
							Gravity.CENTER);
				}
			} catch (Exception ex) {
				showNone();
				ex.printStackTrace();
			}
		}

		// A connection failure leaves visibility as it was, so the list that getComment cleared
		// stays shown but empty.
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			llGood.setEnabled(true);
			llMiddle.setEnabled(true);
			llBad.setEnabled(true);
			Global.showAdvancedToast(NewCommentActivity.this, getResources()
					.getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}
	};

	/**
	 * The base class is given layout resource 0, but it never inflates a row here because getView
	 * builds every row from newcommentitem itself.
	 */
	private class PrlAdapter extends ArrayAdapter<STPassEvalInfoNew> {

		private List<STPassEvalInfoNew> list;

		public PrlAdapter(Context context, List<STPassEvalInfoNew> list) {
			super(context, 0, list);
			this.list = list;
		}

		@Override
		public STPassEvalInfoNew getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.newcommentitem, null);

			TextView tvItemName = (TextView) view
					.findViewById(R.id.tv_commentitem_name);
			TextView tvItemContent = (TextView) view
					.findViewById(R.id.tv_commentitem_content);
			TextView tvItemTime = (TextView) view
					.findViewById(R.id.tv_commentitem_time);
			SmartImageView sivItmePhoto = (SmartImageView) view
					.findViewById(R.id.siv_commentitem_photo);

			// Each row shows the item's driver_name, contents and time as they were decoded.
			tvItemName.setText(list.get(position).driver_name);

			tvItemContent.setText(list.get(position).contents);
			tvItemTime.setText(list.get(position).time);

			// The photo is drawn circular and stretched to fill its view.
			sivItmePhoto.isCircular = true;
			sivItmePhoto.setScaleType(ImageView.ScaleType.FIT_XY);

			// gender 0 selects the male default image as the placeholder passed with the URL, and
			// any other value uses the female one.
			if (list.get(position).gender == 0) {
				sivItmePhoto.setImageUrl(list.get(position).img, Integer.valueOf(R.drawable.newicon_man_default));
			} else {
				sivItmePhoto.setImageUrl(list.get(position).img, Integer.valueOf(R.drawable.newicon_women_default));
			}
			return view;
		}

	}

}
