/*
 * Lets a signed-in user set a new password: two fields are read, checked locally and, if they
 * agree, sent with the stored user ID and IMEI through CommManager.changePassword. The save button
 * drives savePwd, which stops at the first failed check with a toast. The reply goes to
 * change_pwd_handler, which closes the screen on success, logs out on retcode -2, offers a switch
 * to ForgetPwdActivity on retcode -8 and otherwise shows the server message. A connection failure
 * only stops the progress indicator and shows a generic error.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

import org.json.JSONObject;

public class NewChangepwdActivity extends SuperActivity {

	private RelativeLayout rlTitle;
	private ImageButton ibBack;
	private Button btSave;
	private TextView tvTitle;

	private EditText etPwd;
	private EditText etPwdAgin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newchangepwd);
		findView();
		setView();
	}

	private void findView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		btSave = (Button) findViewById(R.id.bt_titlebar_other);
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);

		etPwd = (EditText) findViewById(R.id.et_changepwd_pwd);
		etPwdAgin = (EditText) findViewById(R.id.et_changepwd_agin);

	}

	private void setView() {
		tvTitle.setText("修改密码");
		btSave.setText("保存");

		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				savePwd();
			}
		});
	}

	private void savePwd() {
		// Both values are trimmed first, so leading or trailing spaces neither count toward the
		// length nor cause a mismatch.
		String pwd = etPwd.getText().toString().trim();
		String pwdagin = etPwdAgin.getText().toString().trim();
		if (pwd == null || "".equals(pwd)) {
			Global.showAdvancedToast(this, "新密码不能为空，请输入密码",
					Gravity.CENTER);
			return;
		} else if (pwd.length() < 6 || pwd.length() > 8) {
			// Only the trimmed new password's length is checked, and 6 to 8 chars pass, so "12345"
			// and "123456789" are both rejected. The confirmation needs no length check of its own
			// because it must equal the new password to be sent.
			Global.showAdvancedToast(this, "密码长度不正确，请输入6-8位数字或字母",
					Gravity.CENTER);
			return;
		}

		if (pwdagin == null || "".equals(pwdagin)) {
			Global.showAdvancedToast(this, "确认密码不能为空，请输入确认密码",
					Gravity.CENTER);
			return;
		}

		// The comparison is case-sensitive and runs only after both fields have passed their empty
		// checks.
		if (!pwd.equals(pwdagin)) {
			Global.showAdvancedToast(this, "两次密码不一致，请重新输入",
					Gravity.CENTER);
		} else {
			// 修改密码
			startProgress();
			// The progress indicator started above is stopped by whichever handler callback runs,
			// whether success or failure.
			CommManager.changePassword(
					Global.loadUserID(getApplicationContext()), "", pwd,
					Global.getIMEI(getApplicationContext()), change_pwd_handler);
		}

	}

	/**
	 * Reads result.retcode and result.retmsg from the reply body. A body that is not JSON or lacks
	 * these keys is caught and only printed, leaving the screen open.
	 */
	private AsyncHttpResponseHandler change_pwd_handler = new AsyncHttpResponseHandler() {
		// 修改密码
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			stopProgress();

			JSONObject result;
			try {
				result = new JSONObject(content).getJSONObject("result");
				int nRetcode = 0;
				String szRetmsg = "";
				nRetcode = result.getInt("retcode");
				szRetmsg = result.getString("retmsg");
				if (nRetcode == 0) {
					Global.showAdvancedToast(
							NewChangepwdActivity.this,
							getResources().getString(
									R.string.STR_PERSONINFO_CHANGEPWD_SUCCESS),
							Gravity.CENTER);
					finish();
				} else if (nRetcode == -2) {
					// -2 = 要求重新登录
					logout(szRetmsg);
				} else if (nRetcode == -8) {
					// On retcode -8 a confirm dialog shows the server message, and its positive
					// button opens ForgetPwdActivity with request code 0.
					CommonAlertDialog dialog = new CommonAlertDialog.Builder(
							NewChangepwdActivity.this)
							.type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
							.message(szRetmsg)
							.positiveListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											NewChangepwdActivity.this,
											ForgetPwdActivity.class);
									intent.putExtra(Global.ANIM_DIRECTION(),
											Global.ANIM_COVER_FROM_RIGHT());
									// Besides giving the new screen a cover-from-right direction,
									// this writes a cover-from-left direction into this activity's
									// own launch intent, so any later getIntent() read sees the
									// changed extra.
									getIntent()
											.putExtra(
													Global.ANIM_DIRECTION(),
													Global.ANIM_COVER_FROM_LEFT());
									startActivityForResult(intent, 0);
								}
							}).build();
					dialog.show();
				} else {
					Global.showAdvancedToast(NewChangepwdActivity.this,
							szRetmsg, Gravity.CENTER);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(NewChangepwdActivity.this, getResources()
					.getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}
	};
}
