/*
 * Shows the driver's unfinished orders as a paged list that is fetched from the server and
 * refreshed by pulling down or up. onCreate binds the views and then setView, which wires the list
 * and sends the first request. Each successful response is merged into the shared list by order
 * uid, and the next page number is recomputed from the list size. A pull-down clears the list and
 * restarts at page 0, while a pull-up requests the current page again. After every response the
 * "no orders" panel is shown or hidden according to whether the list is empty.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.DataClasses.STDrvOnceOrder;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.adapter.GrabOrderAdapter;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 未完成订单
public class NewUnfinishedOrder extends SuperActivity {
	private ImageButton ibBack;
	private TextView tvTitle;
	private PullToRefreshListView prlList;
	private GrabOrderAdapter mAdapter;
	private RelativeLayout rlnull;
	private TextView tvnull;
	/**
	 * This same list instance is handed to GrabOrderAdapter, so the handler's in-place edits reach
	 * the screen only through notifyDataSetChanged.
	 */
	private ArrayList<STDrvOnceOrder> list = new ArrayList<>();
	/**
	 * Page index sent with each request; it is reset to 0 on pull-down and recomputed after every
	 * successful page.
	 */
	private int onceOrder_pageno = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newunfinishedorder);
		findView();
		setView();
	}

	private void findView() {
		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		rlnull = (RelativeLayout) findViewById(R.id.rl_null);
		tvnull = (TextView) findViewById(R.id.tv_null_msg);
		prlList = (PullToRefreshListView) findViewById(R.id.prl_unfinishedorder_list);
		mAdapter = new GrabOrderAdapter(this, list);
	}

	private void setView() {
		tvTitle.setText("未完成订单");
		tvnull.setText("您还没有接单哦！");
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// BOTH lets the user pull from the top to reload and from the bottom to load more;
		// onceOrderListListener tells the two apart by the current mode.
		prlList.setMode(PullToRefreshBase.Mode.BOTH);
		prlList.setOnRefreshListener(onceOrderListListener);
		prlList.setAdapter(mAdapter);
		getOrder();
	}

	// 获取数据
	private void getOrder() {
		// Sends the user id, the current page index and the device IMEI; the reply is handled by
		// pagedOnceOrderHandler.
		CommManager.getWwcOrder(Global.loadUserID(getApplicationContext()), onceOrder_pageno, Global.getIMEI(getApplicationContext()), pagedOnceOrderHandler);
	}

	// 设置订单列表
	private AsyncHttpResponseHandler pagedOnceOrderHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			prlList.onRefreshComplete();
			stopProgress();
			mAdapter.notifyDataSetChanged();
			Utils.mLogError("未完成订单内容：" + content);
			try {
				// The reply must be an object with "result" holding retcode, retmsg and, on
				// success, a retdata array; any missing key throws and lands in the catch below.
				JSONObject result = new JSONObject(content).getJSONObject("result");
				int nRetcode = result.getInt("retcode");
				String szRetmsg = result.getString("retmsg");
				if (nRetcode == 0) {
					JSONArray retdata = result.getJSONArray("retdata");
					for (int i = 0; i < retdata.length(); i++) {
						JSONObject jsonItem = retdata.getJSONObject(i);

						STDrvOnceOrder onceOrder = STDrvOnceOrder.decodeFromJSON(jsonItem);

						// 筛选掉相同
						boolean isExist = false;
						int existIndex = 0;
						STDrvOnceOrder orgItem = null;
						// Linear search by uid, so an order that reappears on a re-fetched page
						// replaces its old entry in place instead of being added twice.
						for (int j = 0; j < list.size(); j++) {
							orgItem = list.get(j);
							if (orgItem.uid == onceOrder.uid) {
								isExist = true;
								existIndex = j;
								break;
							}
						}
						if (isExist) {
							list.set(existIndex, onceOrder);
						} else {
							list.add(onceOrder);
						}
					}
					mAdapter.notifyDataSetChanged();
					// With integer division, 25 orders and a page size of 10 give page 2, so the
					// next pull-up re-requests the partly filled page and the uid check above
					// absorbs the repeats.
					onceOrder_pageno = list.size() / Global.getPageItemCount();
				} else {
					// Only -2 triggers logout with the server's message; any other nonzero code
					// leaves the list as it was and shows nothing.
					if (nRetcode == -2) {
						logout(szRetmsg);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Runs after success, server error and parse error alike, so the empty panel always
			// reflects the list's final size.
			if (list.size() <= 0) {
				rlnull.setVisibility(View.VISIBLE);
			} else {
				rlnull.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Global.showAdvancedToast(NewUnfinishedOrder.this, "返回数据失败!", Gravity.CENTER);
			super.onFailure(error, content);
			prlList.onRefreshComplete();
			stopProgress();
			if (list.size() <= 0) {
				rlnull.setVisibility(View.VISIBLE);
			} else {
				rlnull.setVisibility(View.GONE);
			}
		}
	};
	private PullToRefreshBase.OnRefreshListener onceOrderListListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
			// Pull-down discards all loaded orders and restarts paging; pull-up keeps them and
			// requests the page index left by the last success.
			if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
				list.clear();
				mAdapter.notifyDataSetChanged();
				onceOrder_pageno = 0;
				getOrder();
			} else {
				getOrder();
			}
		}
	};
}
