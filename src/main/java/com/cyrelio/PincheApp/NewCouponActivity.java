/*
 * Shows the user's coupons in a list that can be pulled from either end, fetched page by page
 * through CommManager.getCouponList with the stored user ID, a page number and the IMEI. A pull
 * from the top clears the list and restarts at page 0, while a pull from the bottom requests the
 * page held in pageno. couponhandler appends each decoded CouponInfo to couponList, which the
 * adapter shares, and recomputes pageno from the list size. It also shows the empty-state panel
 * whenever the list ends up empty.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.adapter.CouponAdapter;
import com.cyrelio.PincheApp.modle.CouponInfo;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase.Mode;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCouponActivity extends SuperActivity {

	private TextView tvTitle;
	private Button btOther;
	private ImageButton ibBack;
	private PullToRefreshListView prlList;

	private CouponAdapter adapter;
	private RelativeLayout rlnull;
	private TextView tvNull;
	/**
	 * The next page to request. It is reset to 0 on a pull from the top and recomputed only after
	 * a reply with retcode 0.
	 */
	private int pageno = 0;
	private ArrayList<CouponInfo> couponList = new ArrayList<CouponInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcoupon);
		findView();
		setView();
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		btOther = (Button) findViewById(R.id.bt_titlebar_other);
		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		prlList = (PullToRefreshListView) findViewById(R.id.prl_coupon_list);
		rlnull = (RelativeLayout) findViewById(R.id.rl_null);
		tvNull = (TextView) findViewById(R.id.tv_null_msg);
	}

	private void setView() {
		tvTitle.setText("优惠券");
		btOther.setVisibility(View.GONE);

		getData();
		// The empty-state text is set once here; couponhandler later shows or hides rlnull.
		tvNull.setText("您还没有优惠券哦！");
		adapter = new CouponAdapter(this, couponList);
		// BOTH allows pulling from the top and from the bottom, and onRefresh tells the two apart
		// by the current mode.
		prlList.setMode(PullToRefreshBase.Mode.BOTH);
		prlList.setOnRefreshListener(couponListListener);
		prlList.setAdapter(adapter);

		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		startProgress();
		CommManager.getCouponList(Global.loadUserID(getApplicationContext()),
				pageno, Global.getIMEI(getApplicationContext()), couponhandler);
	}

	private OnRefreshListener couponListListener = new OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			Mode mode = refreshView.getCurrentMode();

			// Any other mode, such as a pull from the end, keeps the current list and asks for
			// page pageno, so the returned items are appended.
			if (mode == Mode.PULL_FROM_START) {
				couponList.clear();
				pageno = 0;
				adapter.notifyDataSetChanged();
				getData();
			} else {
				getData();
			}
		}
	};

	private AsyncHttpResponseHandler couponhandler = new AsyncHttpResponseHandler() {
		// This overrides the callback variant that also receives the status code, which is passed
		// to the superclass and not checked here.
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			Utils.mLogError(content);
			stopProgress();
			// The refresh indicator is completed before parsing, so it stops even if parsing
			// throws.
			prlList.onRefreshComplete();

			try {
				JSONObject result = new JSONObject(content)
						.getJSONObject("result");
				int nRetcode = result.getInt("retcode");
				String szRetmsg = result.getString("retmsg");
				if (nRetcode == 0) {
					JSONArray arrLogs = result.getJSONArray("retdata");
					for (int i = 0; i < arrLogs.length(); i++) {
						JSONObject logitem = arrLogs.getJSONObject(i);
						CouponInfo info = CouponInfo.decodeFromJSON(logitem);
						couponList.add(info);
					}
					adapter.notifyDataSetChanged();
					// Pages count from 0 and the next page is the first not yet fetched: with 10
					// items per page, 20 coupons give 2, and 12 give 2 as well.
					pageno = (couponList.size() + Global.getPageItemCount() - 1) / Global.getPageItemCount();
				} else if (nRetcode == -2) {
					logout(szRetmsg);
				} else {
					Global.showAdvancedToast(NewCouponActivity.this, szRetmsg,
							Gravity.CENTER);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Runs after every success path, including -2, server errors and parse failures: with
			// 0 items the empty panel is shown, otherwise it is hidden.
			if (couponList.size() <= 0) {
				rlnull.setVisibility(View.VISIBLE);
			} else {
				rlnull.setVisibility(View.GONE);
			}
		}

		// On failure the list and pageno stay as they were, so the next pull from the bottom asks
		// for the same page again.
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			prlList.onRefreshComplete();
			if (couponList.size() <= 0) {
				rlnull.setVisibility(View.VISIBLE);
			} else {
				rlnull.setVisibility(View.GONE);
			}
		}
	};

}
