/*
 * Drives one reset screen with two requests: the get button asks for an SMS code with type 3, and
 * the confirm button resets the password after checking the fields in order. Both requests share
 * one handler, which tells them apart by the answer's retdata. An object there means the reset
 * went through; anything else starts the countdown.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

import org.json.JSONObject;

/** Sets a new password with an SMS code sent to the phone. */
public class ForgetPwdActivity extends SuperActivity implements View.OnClickListener {
	private EditText etPhone, etKey, etPwd, etConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgetpwd);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText(R.string.STR_FORGETPWD_TITLE);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etKey = (EditText) findViewById(R.id.edt_verifkey);
		etPwd = (EditText) findViewById(R.id.edt_pwd);
		etConfirm = (EditText) findViewById(R.id.edt_confirm_pwd);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		findViewById(R.id.bt_get).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	/**
	 * Every field is read trimmed, so leading or trailing spaces never reach the checks or the
	 * server.
	 */
	private String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	private void toast(String msg) {
		Global.showAdvancedToast(this, msg, Gravity.CENTER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get:
			if (text(etPhone).length() == 0) {
				toast(getString(R.string.STR_FORGETPWD_MOBILE_CANNOTEMPTY));
			} else {
				// No password exists yet at this step, so empty text goes in its place; no
				// progress is shown for this request.
				CommManager.getVerifKey(text(etPhone), "", 3, handler);
			}
			break;
		case R.id.btn_confirm:
			if (text(etPhone).length() == 0) {
				toast(getString(R.string.STR_FORGETPWD_MOBILE_CANNOTEMPTY));
			} else if (text(etKey).length() == 0) {
				toast(getString(R.string.STR_FORGETPWD_VERIFKEY_CANNOTEMPTY));
			} else if (text(etPwd).length() == 0) {
				toast(getString(R.string.STR_FORGETPWD_NEWPWD_CANNOTEMPTY));
			} else if (text(etPwd).length() < 6 || text(etPwd).length() > 8) {
				toast("密码长度不正确，请输入6-8位数字或字母");
			} else if (!text(etPwd).equals(text(etConfirm))) {
				toast(getString(R.string.STR_FORGETPWD_PWD_NOTMATCH));
			} else {
				startProgress();
				CommManager.resetPassword(text(etPhone), text(etKey), text(etPwd), handler);
			}
			break;
		// Of the three registered views, only the back button reaches here.
		default:
			finish();
			break;
		}
	}

	/** The code was sent: the button counts down until another may be asked for, as on the login screen. */
	private void countDown() {
		final Button get = (Button) findViewById(R.id.bt_get);
		get.setEnabled(false);
		new CountDownTimer(Global.VERIFYKEY_LIMIT() * 1000L, 1000) {
			@Override
			public void onTick(long left) {
				// left/1000 is integer division, so 59400 ms left shows 59.
				get.setText(left / 1000 + getString(R.string.miaohouchongxinhuoqu));
			}

			@Override
			public void onFinish() {
				get.setEnabled(true);
				get.setText(R.string.STR_PERSONINFO_GETVERIFKEY);
			}
		}.start();
	}

	/** The code was sent (retdata is the code) or the password was reset. */
	private AsyncHttpResponseHandler handler = answerHandler(false, new Answer() {
		@Override
		public void onAnswer(JSONObject result) {
			if (result.opt("retdata") instanceof JSONObject) {
				toast(getString(R.string.STR_FORGETPWD_SUCCESS));
				finish();
			} else {
				countDown();
			}
		}
	});
}
