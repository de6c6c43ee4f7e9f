/*
 * Shows the logo layout, starts the home screen and finishes at once, so Back from the home screen
 * never returns here.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.os.Bundle;

/** The launcher: shows the logo and goes on to the home screen. */
public class LogoActivity extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_logo);
		startActivity(new Intent(this, NewMainActivity.class));
		finish();
	}
}
