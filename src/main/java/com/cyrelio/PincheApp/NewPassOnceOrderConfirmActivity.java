package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.WalletPay;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

/** The order to pay: its places, time and fare, paid through the wallet. */
public class NewPassOnceOrderConfirmActivity extends SuperActivity implements View.OnClickListener {
	private long orderId;
	private double price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpassonceorderconfirm);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("确认支付");
		orderId = getIntent().getLongExtra("orderid", 0);
		price = getIntent().getDoubleExtra("price", 0);
		((TextView) findViewById(R.id.tv_passonceorderconfirm_startaddr)).setText("起：" + extra("start_addr"));
		((TextView) findViewById(R.id.tv_passonceorderconfirm_endaddr)).setText("终：" + extra("end_addr"));
		((TextView) findViewById(R.id.tv_passonceorderconfirm_time)).setText(extra("start_time"));
		((TextView) findViewById(R.id.tv_passonceorderconfirm_middle_pay)).setText("￥" + price);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		findViewById(R.id.bt_passonceorderconfirm_submit).setOnClickListener(this);
	}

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
}
