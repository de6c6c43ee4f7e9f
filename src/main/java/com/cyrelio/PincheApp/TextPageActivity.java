/*
 * showPage sets a page's layout, its title and body text, and a back button that closes the page.
 * The layout must hold the title, content and back ids.
 */
package com.cyrelio.PincheApp;

import android.view.View;
import android.widget.TextView;

/** A page of text under a title bar with a way back. */
abstract class TextPageActivity extends SuperActivity {
	protected void showPage(int layout, String title, int text) {
		setContentView(layout);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText(title);
		((TextView) findViewById(R.id.txt_content)).setText(text);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
