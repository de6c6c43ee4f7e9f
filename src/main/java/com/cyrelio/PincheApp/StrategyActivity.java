/*
 * Shows the carpooling guide under its title through TextPageActivity's showPage.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;

/** How to carpool with the app. */
public class StrategyActivity extends TextPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.act_strategy, getString(R.string.STR_MAIN_PINCHEGONGLVE), R.string.STR_OOSTRATEGY_DETAIL);
	}
}
