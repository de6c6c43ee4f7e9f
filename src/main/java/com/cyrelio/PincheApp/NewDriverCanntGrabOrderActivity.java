/*
 * Shows the driver a cannot-grab-order screen and logs the temporary order ID handed over by the
 * launching intent.
 */
package com.cyrelio.PincheApp;

import android.app.Activity;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class NewDriverCanntGrabOrderActivity extends Activity{
	long tmpOrderId = 0;
	TimerTask countTask = null;
	int wait_time = 15;
	Timer countTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_driver_cannt_graborder);
		// The launching intent must carry extras; without the key, getLong returns 0.
		tmpOrderId = getIntent().getExtras().getLong("tmpOrderId");
		System.out.println("tmpOrderId :"+tmpOrderId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
