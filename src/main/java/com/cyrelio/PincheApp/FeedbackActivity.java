/*
 * Reads the note from one text box and posts it with the stored uid and device id through
 * CommManager.sendFeedback, showing progress while it runs. The title bar's back button just
 * closes the screen.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

/** Sends the user's note to the platform. */
public class FeedbackActivity extends SuperActivity implements View.OnClickListener {
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText(R.string.STR_FEEDBACK_TITLE);
		etContent = (EditText) findViewById(R.id.edt_content);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only two views have this listener, so every click other than back is the send button.
		if (v.getId() == R.id.ib_titlebar_back) {
			finish();
			return;
		}
		String content = etContent.getText().toString().trim();
		// The text is trimmed first, so a note of only spaces is refused like an empty one.
		if (content.length() == 0) {
			Global.showAdvancedToast(this, getString(R.string.STR_FEEDBACK_INPUTCONTENT), Gravity.CENTER);
			return;
		}
		startProgress();
		CommManager.sendFeedback(Global.loadUserID(this), content, Global.getIMEI(this),
				closingHandler(getString(R.string.STR_FEEDBACK_SENDSUCCESS), null));
	}
}
