package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

import org.json.JSONObject;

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
		if (v.getId() == R.id.ib_titlebar_back) {
			finish();
			return;
		}
		String content = etContent.getText().toString().trim();
		if (content.length() == 0) {
			Global.showAdvancedToast(this, getString(R.string.STR_FEEDBACK_INPUTCONTENT), Gravity.CENTER);
			return;
		}
		startProgress();
		CommManager.sendFeedback(Global.loadUserID(this), content, Global.getIMEI(this), handler);
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			stopProgress();
			try {
				JSONObject result = new JSONObject(content).getJSONObject("result");
				if (result.getInt("retcode") == 0) {
					Global.showAdvancedToast(FeedbackActivity.this, getString(R.string.STR_FEEDBACK_SENDSUCCESS), Gravity.CENTER);
					finish();
				} else {
					Global.showAdvancedToast(FeedbackActivity.this, result.getString("retmsg"), Gravity.CENTER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(FeedbackActivity.this, getString(R.string.STR_FEEDBACK_SENDFAILURE), Gravity.CENTER);
		}
	};
}
