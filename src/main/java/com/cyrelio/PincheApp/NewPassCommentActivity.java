/*
 * Sends the passenger's rating of an order's driver with an optional note. The driver and order
 * ids come as long extras and are 0 when absent. Every button other than submit closes the screen.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

/** The passenger rates the driver of an order good, middle or bad, with a note. */
public class NewPassCommentActivity extends SuperActivity implements View.OnClickListener {
	private RadioGroup rgType;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcomment);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("评价车主");
		rgType = (RadioGroup) findViewById(R.id.rg_comment_type);
		etContent = (EditText) findViewById(R.id.et_comment_content);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		findViewById(R.id.bt_comment_cancel).setOnClickListener(this);
		findViewById(R.id.bt_comment_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_comment_submit) {
			finish();
			return;
		}
		int checked = rgType.getCheckedRadioButtonId();
		// Middle maps to 2 and bad to 3. Good maps to 1, and so does no choice at all, where
		// getCheckedRadioButtonId returns -1.
		int type = checked == R.id.rb_comment_middle ? 2 : checked == R.id.rb_comment_bad ? 3 : 1;
		startProgress();
		CommManager.evaluateDriver(Global.loadUserID(this), getIntent().getLongExtra("driverid", 0),
				getIntent().getLongExtra("orderid", 0), type, etContent.getText().toString().trim(),
				Global.getIMEI(this), handler);
	}

	/**
	 * On retcode 0 the screen toasts and closes; any other code keeps it open for another try.
	 */
	private AsyncHttpResponseHandler handler = closingHandler("评价成功", null);
}
