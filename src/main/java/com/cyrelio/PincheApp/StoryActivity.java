/*
 * Shows the about page through TextPageActivity and then adds the app's version, which needs
 * showPage to have set the layout first.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.widget.TextView;

import com.cyrelio.Misc.Global;

/** About the app, with its version. */
public class StoryActivity extends TextPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.act_oostory, getString(R.string.STR_ABOUT_TITLE), R.string.STR_ABOUT_OOSTORY);
		((TextView) findViewById(R.id.tv_story_version)).setText(getString(R.string.STR_ABOUT_VERSION)
				+ Global.getCurrentVersion(this));
	}
}
