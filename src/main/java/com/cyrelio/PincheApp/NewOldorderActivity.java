/*
 * Shows the driver's handled order history as a pull-to-refresh list, with three summary counters
 * read from Global. getOrders requests one page, using the create_time of the last listed order as
 * the paging key. orderHandler merges the returned items into ordersList, replacing any entry with
 * the same uid and type. Pulling from the top clears the list and reloads; pulling from the bottom
 * fetches the next page. After every reply, success or failure, the empty-state panel is shown
 * only while ordersList is empty.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.DataClasses.STDrvOrderListItem;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.adapter.OldorderAdapter;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewOldorderActivity extends SuperActivity implements
		View.OnClickListener {

	private ImageButton ibBack;
	private TextView tvTitle;

	private RelativeLayout rlPin, rlMoney, rlGood;
	private TextView tvPin, tvMoney, tvGood;// 拚过次数、累计收入、好评

	private RelativeLayout rlnull;
	private TextView tvnull;

	private PullToRefreshListView prlList;

	private OldorderAdapter mAdapter;
	private ArrayList<STDrvOrderListItem> ordersList = new ArrayList<STDrvOrderListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newoldorder);

		findViw();
		setView();
	}

	private void findViw() {
		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);

		rlPin = (RelativeLayout) findViewById(R.id.rl_oldorder_pin);
		rlMoney = (RelativeLayout) findViewById(R.id.rl_oldorder_money);
		rlGood = (RelativeLayout) findViewById(R.id.rl_oldorder_good);

		tvPin = (TextView) findViewById(R.id.tv_oldorder_pin);
		tvMoney = (TextView) findViewById(R.id.tv_oldorder_money);
		tvGood = (TextView) findViewById(R.id.tv_oldorder_good);

		rlnull = (RelativeLayout) findViewById(R.id.rl_null);
		tvnull = (TextView) findViewById(R.id.tv_null_msg);

		prlList = (PullToRefreshListView) findViewById(R.id.prl_oldorder_order);

		// The adapter is built on the same ordersList that orderHandler mutates, so
		// notifyDataSetChanged shows the merged results.
		mAdapter = new OldorderAdapter(NewOldorderActivity.this, ordersList);

	}

	private void setView() {
		tvTitle.setText("历史记录");
		tvnull.setText("您还没有接单哦！");

		ibBack.setOnClickListener(this);

		// BOTH enables pulling at either end; orderListListener tells the two apart by the current
		// mode.
		prlList.setMode(PullToRefreshBase.Mode.BOTH);
		prlList.setOnRefreshListener(orderListListener);
		prlList.setAdapter(mAdapter);

		tvPin.setText(Global.getGrabNum(NewOldorderActivity.this) + "次");
		tvMoney.setText(Global.getDriverIncome(NewOldorderActivity.this) + "元");
		tvGood.setText(Global.getEvaGood(NewOldorderActivity.this) + "次");

		getOrders();
	}

	private void getOrders() {
		startProgress();

		// The first request sends an empty key; later ones send the create_time of the last item
		// in ordersList, so each load continues from where the list ends.
		String szLimitTime = "";
		if (ordersList.size() != 0) {
			szLimitTime = ordersList.get(ordersList.size() - 1).create_time;
		}

		CommManager.getPagedHandledDriverOrders(
				Global.loadUserID(getApplicationContext()), szLimitTime, Global.getIMEI(getApplicationContext()), orderHandler);
	}

	private AsyncHttpResponseHandler orderHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Utils.mLogError("历史订单："+content);
			stopProgress();
			// The refresh indicator is released before parsing, so it is cleared even when the
			// JSON is malformed and the catch below runs.
			prlList.onRefreshComplete();

			try {
				JSONObject jsonObject = new JSONObject(content);
				JSONObject result = jsonObject.getJSONObject("result");
				int nRetcode = result.getInt("retcode");
				String szRetMsg = result.getString("retmsg");

				if (nRetcode == 0) {
					JSONArray retdata = result.getJSONArray("retdata");
					for (int i = 0; i < retdata.length(); i++) {
						JSONObject jsonItem = retdata.getJSONObject(i);
						STDrvOrderListItem listItem = STDrvOrderListItem
								.decodeFromJSON(jsonItem);

						// Merge step: an item matching an existing entry on both uid and type
						// overwrites it in place and keeps its position; otherwise it is appended.
						// An item with the same uid but a different type becomes a separate row.
						boolean isExist = false;
						int existIndex = 0;
						for (int j = 0; j < ordersList.size(); j++) {
							if ((ordersList.get(j).uid == listItem.uid)
									&& ordersList.get(j).type == listItem.type) {
								isExist = true;
								existIndex = j;
								break;
							}
						}
						if (!isExist) {
							ordersList.add(listItem);
						}else {
							ordersList.set(existIndex, listItem);
						}

					}
					mAdapter.notifyDataSetChanged();
				} else if (nRetcode == -2) {
					logout(szRetMsg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if (ordersList.size() <= 0) {
				rlnull.setVisibility(View.VISIBLE);
			} else {
				rlnull.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			prlList.onRefreshComplete();

			if (ordersList.size() <= 0) {
				rlnull.setVisibility(View.VISIBLE);
			} else {
				rlnull.setVisibility(View.GONE);
			}
		}

	};

	private PullToRefreshBase.OnRefreshListener orderListListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			PullToRefreshBase.Mode mode = refreshView.getCurrentMode();

			// Clearing first makes getOrders send an empty paging key, so the reload starts from
			// the first page; notifying before the request empties the visible list immediately.
			if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
				ordersList.clear();
				mAdapter.notifyDataSetChanged();
				getOrders();
			} else {
				getOrders();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}

}
