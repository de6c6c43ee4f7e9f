/*
 * Loads the user's withdrawal records from the server and shows them as a list. onCreate binds the
 * views, then setView attaches an adapter over withdrawalList and sends one request through
 * CommManager with the stored user ID, the device IMEI and withdrawalHandler. On success the
 * handler parses the JSON reply, appends each record to that same list and tells the adapter to
 * redraw. A logged-out code triggers logout, while other codes or transport failures show a toast.
 * The progress indicator started before the request is stopped in both callbacks.
 */
package com.cyrelio.PincheApp;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.DataClasses.Withdrawal;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewWithdrawalActivity extends SuperActivity {

	private RelativeLayout rlTitle;
	private TextView tvTitle;
	private ImageButton ibBack;
	private PullToRefreshListView prlList;
	private LayoutInflater mInflater;
	private PrlAdapter adapter;
	/**
	 * The adapter holds this same list instance, so adding to it and calling notifyDataSetChanged
	 * is enough to refresh the rows.
	 */
	private ArrayList<Withdrawal> withdrawalList = new ArrayList<Withdrawal>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newincome);

		// findView must run first, because setView uses the fields it fills.
		findView();
		setView();
	}

	private void findView() {
		mInflater = LayoutInflater.from(this);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		prlList = (PullToRefreshListView) findViewById(R.id.prl_income_list);
	}

	private void setView() {
		tvTitle.setText("累计支出");

		adapter = new PrlAdapter(this, withdrawalList);
		prlList.setAdapter(adapter);

		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The request is sent only from here, and the list is never cleared, so each successful
		// reply adds its records after any already present.
		getData();
	}

	private void getData() {
		startProgress();
		CommManager.queryWithdrawDetail(
				Global.loadUserID(NewWithdrawalActivity.this),
				Global.getIMEI(getApplicationContext()), withdrawalHandler);
	}

	/**
	 * Reads rows straight from the list it was given. Resource 0 is passed to the superclass
	 * because getView inflates its own row layout.
	 */
	private class PrlAdapter extends ArrayAdapter<Withdrawal> {
		private List<Withdrawal> list;

		public PrlAdapter(Context context, List<Withdrawal> list) {
			super(context, 0, list);
			this.list = list;
		}

		@Override
		public Withdrawal getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.newincomeitem, null);
			TextView tvName = (TextView) view
					.findViewById(R.id.tv_incomeitem_name);
			TextView tvTime = (TextView) view
					.findViewById(R.id.tv_incomeitem_time);
			TextView tvCount = (TextView) view
					.findViewById(R.id.tv_incomeitem_count);
			TextView tvStatus = (TextView) view
					.findViewById(R.id.tv_incomeitem_status);

			// Channel, time and status are shown as given by the Withdrawal fields; only the
			// amount is formatted.
			tvName.setText(list.get(position).channel);
			tvTime.setText(list.get(position).time);
			tvStatus.setText(list.get(position).status);
			tvCount.setText("￥" + Utils.formatDouble(list.get(position).count, 2));

			return view;
		}
	}

	/**
	 * Created along with the activity instance, so it already exists when getData passes it during
	 * onCreate.
	 */
	private AsyncHttpResponseHandler withdrawalHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Stopped before parsing so the indicator clears even when the JSON handling below
			// throws.
			stopProgress();
			Utils.mLogError("累计提现：" + content);
			try {
				JSONObject jsonObject = new JSONObject(content);
				JSONObject jsonResulk = jsonObject.getJSONObject("result");
				JSONObject jsonList = jsonResulk.getJSONObject("list");
				// The status code and message sit under result.list, not at the top level; a
				// missing key throws into the catch below.
				int nRetcode = jsonList.getInt("retcode");
				String jsonMsg = jsonList.getString("retmsg");
				// Code 0 carries the records in retdata, and each element is turned into a
				// Withdrawal by Withdrawal.getItemFromJson.
				if (nRetcode == 0) {
					JSONArray arr = jsonList.getJSONArray("retdata");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						Withdrawal itme = Withdrawal.getItemFromJson(obj);
						withdrawalList.add(itme);
					}
					adapter.notifyDataSetChanged();
				}
				// 未登录
				else if (nRetcode == -2) {
					logout(jsonMsg);
				}
				// 获取失败
				else {
					Global.showAdvancedToast(NewWithdrawalActivity.this,
							jsonMsg, Gravity.CENTER);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, such as a missing "result", "list" or "retcode" key, shows
				// the same message as a failed request; the user stays logged in.
				Global.showAdvancedToast(NewWithdrawalActivity.this, "加载数据失败，请重新加载",
						Gravity.CENTER);
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Transport failures give the same message as a parse failure and leave the list
			// unchanged.
			stopProgress();
			Global.showAdvancedToast(NewWithdrawalActivity.this, "加载数据失败，请重新加载",
					Gravity.CENTER);
		}
	};

}
