/*
 * Shows the driver a failed-grab screen with the order's start and end addresses from the
 * launching intent, and a button that closes it so the driver can go back to grabbing orders.
 */
package com.cyrelio.PincheApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NewDriverGrabOrderFailedActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_driver_graborder_failed);
		
		Button btn_back = (Button)findViewById(R.id.continueToGrab);
		
		// Both extras are cast to String, so any other value type throws ClassCastException here.
		String startAddr = (String)getIntent().getExtras().get("startAddr");
		String endAddr = (String)getIntent().getExtras().get("endAddr");
		
		TextView startAddr_tv = (TextView)findViewById(R.id.start_address);
		startAddr_tv.setText(startAddr);
		
		TextView endAddr_tv = (TextView)findViewById(R.id.end_address);
		endAddr_tv.setText(endAddr);
		
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
