/*
 * Shows how a grab turned out, chosen by the "fromact" extra, and both back controls close the
 * screen.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** What came of a grab: fromact 2 the order is the driver's, 0 another driver was first, 3 and 1 refused. */
public class NewGrabOrderFailActivity extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgraborderfail);
		// A missing extra counts as 1 and falls to the default message; only 2 gets the success
		// title, and every other value gets the failure title.
		int fromact = getIntent().getIntExtra("fromact", 1);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText(fromact == 2 ? "抢单成功" : "抢单失败");
		String msg;
		switch (fromact) {
		case 2:
			msg = "抢单成功！订单已归您，请等待乘客付款。";
			break;
		case 0:
			msg = "手慢了，这个订单已被其他车主抢走。";
			break;
		case 3:
			msg = "这个订单已取消或已过期，不能再抢。";
			break;
		default:
			msg = "抢单没有成功，请稍后再试。";
			break;
		}
		((TextView) findViewById(R.id.txt_message)).setText(msg);
		// One listener serves both the title bar's back button and the page's own back button.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.ib_titlebar_back).setOnClickListener(back);
		findViewById(R.id.btn_back).setOnClickListener(back);
	}
}
