/*
 * Fills a TextPageActivity page with the act_agreement layout, the agreement title string and the
 * agreement content resource.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;

/** The terms of service. */
public class AgreementActivity extends TextPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.act_agreement, getString(R.string.STR_AGREEMENT_TITLE), R.string.STR_AGREEMENT_CONTENT);
	}
}
