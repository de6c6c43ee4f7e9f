/*
 * Wires the title bar to the sliding menu and the messages, and wires the two main buttons to
 * publishing a trip and to the driver's order list. A "pushresult" extra opens the messages,
 * whether it comes on creation or in a new intent. One location fix is saved through Global for
 * the screens that later read latitude and longitude. onResume refreshes the menu's verification
 * states.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.view.slidingmenu.MSlidingMenu;

/**
 * The home screen: the side menu, publishing a trip as a passenger, taking orders as a driver,
 * and the messages, which a push also opens. It locates the device once for the screens that send its position.
 */
public class NewMainActivity extends SuperActivity implements View.OnClickListener {
	private MSlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainnew);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("首页");
		// Built before any click can reach menu.toggle in onClick.
		menu = new MSlidingMenu(this);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		findViewById(R.id.ib_titlebar_other).setVisibility(View.VISIBLE);
		findViewById(R.id.ib_titlebar_other).setOnClickListener(this);
		findViewById(R.id.bt_pass_order).setOnClickListener(this);
		findViewById(R.id.btnToGrabOrder).setOnClickListener(this);
		// Covers a launch from a push; onNewIntent covers a push that arrives while this activity
		// already exists.
		openPushResult(getIntent());
		// The listener stops the client after its first fix, so the position is saved once per
		// creation; PassPubCityOrderActivity reads it back when it publishes.
		final LocationClient locClient = new LocationClient(this);
		locClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				Global.saveLocation(getApplicationContext(), location.getLatitude(), location.getLongitude());
				locClient.stop();
			}
		});
		locClient.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openPushResult(intent);
	}

	private void openPushResult(Intent intent) {
		if (intent.getStringExtra("pushresult") != null) {
			startActivity(new Intent(this, MessageInfoActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each state is 1 for verified, 2 for waiting and 0 for neither, and verified wins over
		// waiting. It is read in onResume so that a submission made on another screen shows on
		// return.
		int passState = Global.isPersonVerified(this) ? 1 : Global.isPersonVerfiedWait(this) ? 2 : 0;
		int driverState = Global.isDriverVerified(this) ? 1 : Global.isDriverVerfiedWait(this) ? 2 : 0;
		menu.setPhoto("", 0, passState, driverState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_back:
			menu.toggle();
			break;
		case R.id.ib_titlebar_other:
			startActivity(new Intent(this, MessageInfoActivity.class));
			break;
		case R.id.bt_pass_order:
			startActivity(new Intent(this, PassPubCityOrderActivity.class));
			break;
		case R.id.btnToGrabOrder:
			startActivity(new Intent(this, NewUnfinishedOrder.class));
			break;
		default:
			break;
		}
	}
}
