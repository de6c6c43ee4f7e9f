/*
 * Shows the driver's wallet: totals for balance, income and withdrawals, plus an income detail
 * list that loads further entries on pull-up. The totals and the detail list are requested by two
 * independent calls, and each is answered by its own handler. The detail list is paged by a time
 * cursor taken from its last loaded entry, not by a page number. onResume clears the list and
 * issues both requests every time the screen comes to the foreground, including right after
 * onCreate. Taps on the title button and the income and withdrawal rows each open another screen.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.DataClasses.Income;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.adapter.PrlAdapter;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewWalletActivity extends SuperActivity implements View.OnClickListener {
	private PullToRefreshListView prlList;
	private ImageButton ibBack;
	private TextView tvTitle, tvMoney, tvGetMoney, tvHasMoney, tvNewMoney;
	private Button tv_couponi; // 提现
	private RelativeLayout rlTitle, rlGetMoney, rlHasMoney, rlCoupons, rlTopup, rlWithdrawal;

	/**
	 * Shared with PrlAdapter; the time of its last element is the paging cursor used by getData.
	 */
	private ArrayList<Income> incomeList = new ArrayList<Income>();
	private PrlAdapter adapter;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmoneyball);
		findView();
		setView();
	}

	private void findView() {
		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_couponi = (Button) findViewById(R.id.bt_titlebar_other);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		rlGetMoney = (RelativeLayout) findViewById(R.id.rl_moneyball_getmoney);
		rlHasMoney = (RelativeLayout) findViewById(R.id.rl_moneyball_hasmoney);
		tvMoney = (TextView) findViewById(R.id.tv_moneyball_money);
		tvGetMoney = (TextView) findViewById(R.id.tv_moneyball_getmoney);
		tvHasMoney = (TextView) findViewById(R.id.tv_moneyball_hasmoney);
		tvNewMoney = (TextView) findViewById(R.id.tv_moneyball_moneynew);

		prlList = (PullToRefreshListView) findViewById(R.id.prl_income_list);

	}

	private void setView() {
		tvTitle.setText("哦哦钱包");
		tv_couponi.setText("提现");

		ibBack.setOnClickListener(this);
		rlGetMoney.setOnClickListener(this);
		rlHasMoney.setOnClickListener(this);
		tv_couponi.setOnClickListener(this);

		// 设置列表
		prlList.setMode(PullToRefreshBase.Mode.BOTH);
		prlList.setOnRefreshListener(prlListListener);
		adapter = new PrlAdapter(this, incomeList);
		prlList.setAdapter(adapter);

	}

	private PullToRefreshBase.OnRefreshListener prlListListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
			if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
				// Clearing before getData empties the cursor.
				incomeList.clear();
				adapter.notifyDataSetChanged();
				getData();
			} else {
				// A pull-up keeps the loaded entries, so getData sends the last entry's time and
				// the new ones are appended after it.
				getData();
			}
		}
	};

	private void getData() {
		startProgress();
		// Empty cursor means the first load; with 20 entries loaded the cursor becomes
		// incomeList.get(19).time.
		String szLimitTime = "";
		int nCount = incomeList.size();
		if (nCount != 0) {
			szLimitTime = incomeList.get(nCount - 1).time;
		}

		// The reply goes to incomeHandler, which appends to incomeList; that append is what
		// advances the cursor for the next call.
		CommManager.queryTsDetail(Global.loadUserID(this), szLimitTime, Global.getIMEI(getApplicationContext()), incomeHandler);
	}

	private AsyncHttpResponseHandler incomeHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			stopProgress();
			prlList.onRefreshComplete();
			Utils.mLogError("累计收入：" + content);
			try {
				// Detail data is nested one level deeper, under result.list, than the totals
				// reply, which sits directly under result.
				JSONObject result = new JSONObject(content).getJSONObject("result").getJSONObject("list");

				int nRetcode = result.getInt("retcode");
				String jsonMsg = result.getString("retmsg");
				if (nRetcode == 0) {
					JSONArray arr = result.getJSONArray("retdata");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonItem = arr.getJSONObject(i);
						Income itme = Income.getItemFromJson(jsonItem);
						// Entries are appended without any duplicate check, so the list stays
						// correct only if the server returns entries strictly after the cursor.
						incomeList.add(itme);
					}
					adapter.notifyDataSetChanged();
				} else if (nRetcode == -2) {
					logout(jsonMsg);
				} else {
					Global.showAdvancedToast(NewWalletActivity.this, jsonMsg, Gravity.CENTER);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				// Malformed JSON gets the same retry message as a network failure.
				Global.showAdvancedToast(NewWalletActivity.this, "加载数据失败，请重新加载", Gravity.CENTER);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			prlList.onRefreshComplete();
			Global.showAdvancedToast(NewWalletActivity.this, "加载数据失败，请重新加载", Gravity.CENTER);
		}
	};

	// 获取总金额
	private void getMoney() {
		// Called only from onResume, so the totals are refreshed each time the screen becomes
		// visible.
		startProgress();
		CommManager.queryAccountTotal(Global.loadUserID(this), Global.getIMEI(getApplicationContext()), acountHandler);
	}

	// 获取总金额监听
	private AsyncHttpResponseHandler acountHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			Utils.mLogError("总金额：" + content);
			stopProgress();
			try {
				JSONObject result = new JSONObject(content).getJSONObject("result");

				int nRetcode = result.getInt("retcode");
				String jsonMsg = result.getString("retmsg");
				if (nRetcode == 0) {
					JSONObject retdata = result.getJSONObject("retdata");
					// Balance is written twice, with the 元 unit in tvMoney and as a bare number in
					// tvNewMoney; each amount is formatted to two decimals through
					// Utils.formatDouble.
					tvMoney.setText(Utils.formatDouble(retdata.getDouble("balance"), 2) + "元");
					tvNewMoney.setText(Utils.formatDouble(retdata.getDouble("balance"), 2) + "");
					tvGetMoney.setText(Utils.formatDouble(retdata.getDouble("income"), 2) + "元");
					tvHasMoney.setText(Utils.formatDouble(retdata.getDouble("withdraw"), 2) + "元");

				} else if (nRetcode == -2) {
					logout(jsonMsg);
				} else {
					Global.showAdvancedToast(NewWalletActivity.this, jsonMsg, Gravity.CENTER);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Global.showAdvancedToast(NewWalletActivity.this, "加载数据失败，请重新加载", Gravity.CENTER);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(NewWalletActivity.this, "加载数据失败，请重新加载", Gravity.CENTER);
		}
	};

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, matching the four views given this listener in setView; any
		// other id is ignored.
		switch (v.getId()) {
		case R.id.ib_titlebar_back:
			finish();
			break;
		case R.id.rl_moneyball_getmoney:
			gotoNext(NewIncomeActivity.class);
			break;
		case R.id.rl_moneyball_hasmoney:
			gotoNext(NewWithdrawalActivity.class);
			break;
		case R.id.bt_titlebar_other:
			gotoNext(NewWalletWithdrawalActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the target screen with no extras, so that screen loads its own data.
	 */
	private void gotoNext(Class clzz) {
		Intent intent = new Intent(this, clzz);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before getData resets the time cursor, so coming back from a withdrawal screen
		// reloads both the totals and the full detail list from the start.
		getMoney();
		incomeList.clear();
		adapter.notifyDataSetChanged();
		getData();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
