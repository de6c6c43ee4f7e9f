/*
 * Shows an order's places, time and fare and pays it. The details come from the intent when it
 * carries "price", and otherwise from the server by order id. The pay button hands the order id
 * and fare to the wallet. The server is told only when the wallet reports the payment done, and
 * the server's success closes the screen.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.WalletPay;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

import org.json.JSONObject;

/** The order to pay: its places, time and fare, paid through the wallet. */
public class NewPassOnceOrderConfirmActivity extends SuperActivity implements View.OnClickListener {
	private long orderId;
	private double price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpassonceorderconfirm);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("确认支付");
		// 0 when the extra is missing, and that id is still the one that gets loaded and paid.
		orderId = getIntent().getLongExtra("orderid", 0);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		findViewById(R.id.bt_passonceorderconfirm_submit).setOnClickListener(this);
		// The presence of "price" decides the source: with it, the place and time extras are read,
		// each "" when absent.
		if (getIntent().hasExtra("price")) {
			show(extra("start_addr"), extra("end_addr"), extra("start_time"), getIntent().getDoubleExtra("price", 0));
		} else {
			// Given only the order's id, the screen loads the order from the server.
			startProgress();
			CommManager.loadPayPageWithMap(Global.loadUserID(this), orderId, Global.getIMEI(this), orderHandler);
		}
	}

	private void show(String start, String end, String time, double price) {
		// Kept so that the pay button charges the amount that is shown.
		this.price = price;
		((TextView) findViewById(R.id.tv_passonceorderconfirm_startaddr)).setText("起：" + start);
		((TextView) findViewById(R.id.tv_passonceorderconfirm_endaddr)).setText("终：" + end);
		((TextView) findViewById(R.id.tv_passonceorderconfirm_time)).setText(time);
		((TextView) findViewById(R.id.tv_passonceorderconfirm_middle_pay)).setText("￥" + price);
	}

	/**
	 * Turns a missing string extra into "" so that show never prints "null".
	 */
	private String extra(String key) {
		String value = getIntent().getStringExtra(key);
		return value == null ? "" : value;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_passonceorderconfirm_submit) {
			finish();
			return;
		}
		// A failed or unfinished payment only toasts; payOnceOrder is sent only when the wallet
		// reports paid.
		WalletPay.pay(orderId, price, new WalletPay.Callback() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					startProgress();
					CommManager.payOnceOrder(Global.loadUserID(NewPassOnceOrderConfirmActivity.this), orderId,
							Global.getIMEI(NewPassOnceOrderConfirmActivity.this), handler);
				} else {
					Global.showAdvancedToast(NewPassOnceOrderConfirmActivity.this, "支付未完成", Gravity.CENTER);
				}
			}
		});
	}

	private AsyncHttpResponseHandler handler = closingHandler("支付成功", null);

	/**
	 * atTop is true because the load reply carries retcode and retdata at its top level, unlike
	 * the pay reply, which nests them under "result".
	 */
	private AsyncHttpResponseHandler orderHandler = answerHandler(true, new Answer() {
		@Override
		public void onAnswer(JSONObject result) throws Exception {
			JSONObject order = result.getJSONObject("retdata");
			show(order.getString("start_addr"), order.getString("end_addr"), order.getString("start_time"),
					order.getDouble("price"));
		}
	});
}
