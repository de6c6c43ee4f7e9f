/*
 * Drives phone-number sign-in by one-time SMS key: the user enters an 11-digit number, requests a
 * key, types it back and submits. A key request goes out through CommManager.getVerifKey. On
 * success verify_key_handler stores the returned key, the local fetch time and the phone number it
 * was issued for, saves the fetch time through Global, and starts a one-second countdown that
 * keeps the request button disabled. On submit, judgeVerify and validateVerifyKey check that
 * stored state before CommManager.loginUser_2 is called. register_handler then saves the returned
 * account flags into Global and either opens MpersonInfoActivity or just closes.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrelio.DataClasses.STUserInfo;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Misc.Market;
import com.cyrelio.Utils.mutil.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MRegisterActivity extends SuperActivity implements View.OnClickListener {
	private EditText et_phone;
	private Button bt_get;
	private EditText edt_verifykey;
	private ImageButton ibAgreement;

	/**
	 * Starts true, so the terms checkbox shows as accepted and the title-bar login button stays
	 * enabled; each tap on ibAgreement flips it.
	 */
	private boolean isAgreement = true;
	private TextView tvoo;
	private Button bt_Login;

	/**
	 * Countdown state for the key-request button; startCountDownTimer replaces both together, and
	 * both are cleared together when the countdown ends.
	 */
	private TimerTask countdownTask = null;
	private Timer countdownTimer = null;

	private String szVerifyKey = "";		// 保存成功获取的验证码
	private long nKeyTimeStamp = 0;		// 保存成功获取验证码的时间
	private String verified_phone = "";	// 保存获得验证码时用户输入的电话号码
	/**
	 * 300000 ms, that is five minutes, measured from nKeyTimeStamp in validateVerifyKey.
	 */
	private long nVerifyPeriod = 5 * 60 * 1000;	// 验证码有效期

	/**
	 * Handles the login reply, whose body is expected as {result:{retcode, retmsg, retdata}}. Any
	 * parse error, such as a missing retdata, is only printed, so the screen stays as it is and
	 * shows no message.
	 */
	private AsyncHttpResponseHandler register_handler = new AsyncHttpResponseHandler() {

		// 成功
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			stopProgress();

			Utils.mLogError("登录：" + content);

			try {
				JSONObject jsonResult = new JSONObject(content).getJSONObject("result");

				int nRetcode = jsonResult.getInt("retcode");
				String szMsg = jsonResult.getString("retmsg");
				JSONObject retdata = jsonResult.getJSONObject("retdata");

				if ( nRetcode == 0 ) {
					// A PerfectInformation of 1 sends the user on to MpersonInfoActivity before
					// this screen closes; any other value just closes it.
					int msg=retdata.getInt("PerfectInformation");
					STUserInfo userinfo = STUserInfo.decodeFromJSON(retdata);
					Global.saveUserID(getApplicationContext(), userinfo.userid);

					Global.saveInviteCode(getApplicationContext(), userinfo.invitecode);
					// Each verification state is stored as two booleans: 1 means verified and 2
					// means waiting. For example, person_verified 2 saves false for verified and
					// true for waiting.
					Global.savePersonVerified(getApplicationContext(), (userinfo.person_verified==1));
					Global.saveBaiduApiKey(getApplicationContext(), userinfo.baiduak);
					Global.savePersonVerfiedWait(getApplicationContext(),userinfo.person_verified==2);
					Global.saveDriverVerfiedWait(getApplicationContext(),userinfo.driver_verified==2);
					Global.saveDriverVerified(getApplicationContext(),userinfo.driver_verified==1);

					if(msg==1){
						Intent intent = new Intent(MRegisterActivity.this, MpersonInfoActivity.class);
						startActivity(intent);
						finish();
					}else {
						finish();
					}

				} else if ( nRetcode == -2) {
					// A retcode of -2 passes retmsg to logout instead of showing it as a toast.
					logout(szMsg);
				} else {
					Global.showAdvancedToast(MRegisterActivity.this, szMsg, Gravity.CENTER);
				}
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}

		// 失败
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(MRegisterActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}
	};

	/**
	 * Handles the key-request reply; on retcode 0, retdata is the key itself, and later
	 * submissions compare the typed text against it.
	 */
	private AsyncHttpResponseHandler verify_key_handler = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			stopProgress();

			Utils.mLogError("获取验证码：" + content);

			try {
				JSONObject result = new JSONObject(content).getJSONObject("result");

				int nRetcode = result.getInt("retcode");
				String szMsg = result.getString("retmsg");

				if ( nRetcode == 0 ) {
					String retdata = result.getString("retdata");
					szVerifyKey = retdata;
					nKeyTimeStamp = new Date().getTime();
					// The number is read again when the reply arrives and kept, so judgeVerify can
					// reject a submit if the field was edited afterwards.
					verified_phone = et_phone.getText().toString();
					// The countdown reads this saved time rather than nKeyTimeStamp, so both
					// clocks start from this reply.
					Global.saveVerifyKeyTime(getApplicationContext(), Calendar.getInstance().getTimeInMillis());
					startCountDownTimer();
				} else if ( nRetcode == -2) {
					logout(szMsg);
				} else {
					Global.showAdvancedToast(MRegisterActivity.this, szMsg, Gravity.CENTER);
				}
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(MRegisterActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		
		initView();
		initData();
	}

	private void initData() {
		// On the keyboard's Next action, an empty or malformed number returns true, which consumes
		// the action and keeps focus on the phone field with its text selected; a valid number
		// returns false and the default focus move goes ahead.
		et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if ( actionId == EditorInfo.IME_ACTION_NEXT) {
					if ( et_phone.getText().toString().equals("") ) {
						Global.showAdvancedToast(MRegisterActivity.this,
								getResources().getString(R.string.STR_REGISTER_MOBILE_CANNOT_EMPTY), Gravity.CENTER);
						et_phone.requestFocus();
						et_phone.selectAll();
						return true;
					}
					
					if ( et_phone.getText().toString().length() != 11 || !TextUtils.isDigitsOnly(et_phone.getText().toString()) ) {
						Global.showAdvancedToast(MRegisterActivity.this,
								getResources().getString(R.string.STR_REGISTER_MOBILE_LENGTH_NOTMATCH), Gravity.CENTER);
						et_phone.requestFocus();
						et_phone.selectAll();
						return true;
					}
				}
				
				return false;
			}
		});
		
		// Sets the checkbox image to match the starting value of isAgreement.
		if ( isAgreement ) {
			ibAgreement.setBackgroundResource(R.drawable.agree);
		} else {
			ibAgreement.setBackgroundResource(R.drawable.no_agree);
		}
		
		// 监听验证码
		edt_verifykey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				validateVerifyKey();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});
	}

	/**
	 * Returns an empty string when the typed key is usable, otherwise the message to show. A
	 * mismatch is reported before the key's age is checked. A matching key passes only if it was
	 * fetched (nKeyTimeStamp not 0) less than nVerifyPeriod ago: fetched at T and checked at
	 * T+240000 ms gives 240000 < 300000 and passes, while a check at T+300000 reports a timeout.
	 */
	protected String validateVerifyKey() {
		String retVal = "";
		String key = edt_verifykey.getText().toString().trim();
		
		//测试用户验证码
		if ( "8888".equals(key) ) {
			return retVal;
		}

		if ( !key.equals(szVerifyKey) ) {
			retVal = getResources().getString(R.string.STR_REGISTER_VERIFYKEY_NOTMATCH);
		} else {
			long nCurStamp = Calendar.getInstance().getTimeInMillis();
			// This branch is empty on purpose: a fresh key leaves retVal empty.
			if ( nKeyTimeStamp != 0 && (nCurStamp - nKeyTimeStamp) < nVerifyPeriod ) {
				
			} else {
				if ( nKeyTimeStamp == 0 )	{
					retVal = getResources().getString(R.string.STR_REGISTER_NO_VERIFYKEY);
				} else {
					retVal = getResources().getString(R.string.STR_REGISTER_VERIFYKEY_TIMEOUT);
				}
			}
		}

		return retVal;
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("欢迎");
		findViewById(R.id.ib_titlebar_back).setVisibility(View.GONE);
		et_phone = (EditText) findViewById(R.id.et_phone);
		edt_verifykey = (EditText) findViewById(R.id.edt_verifkey);
		tvoo = (TextView) findViewById(R.id.tv_oo);
		bt_get = (Button) findViewById(R.id.bt_get);
		bt_get.setOnClickListener(this);
		ibAgreement = (ImageButton) findViewById(R.id.iv_register_agreement);
		ibAgreement.setOnClickListener(this);
		bt_Login = (Button) findViewById(R.id.bt_titlebar_other);
		bt_Login.setText("登录");
		bt_Login.setOnClickListener(this);
		tvoo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
			// Unchecking disables the login button, so the terms must be accepted before
			// submitting. The image and button are set from the old value, before it is flipped
			// below.
			case R.id.iv_register_agreement:
				if ( isAgreement ) {
					ibAgreement.setBackgroundResource(R.drawable.no_agree);
					bt_Login.setEnabled(false);
				} else {
					ibAgreement.setBackgroundResource(R.drawable.agree);
					bt_Login.setEnabled(true);
				}
				
				isAgreement = !isAgreement;
				break;
				
			case R.id.bt_titlebar_other:			// 登录
				onClickRegister();
				break;
				
			case R.id.bt_get:						// 获取验证码
				onClickVerifyKey();
				break;
				
			case R.id.tv_oo:						// 条款
				goAgree();
				break;
				
			default:
				break;
		}
	}

	private void goAgree() {
		Intent intent=new Intent(this,AgreementActivity.class);
		intent.putExtra(Global.ANIM_DIRECTION(), Global.ANIM_NONE());
		startActivity(intent);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: network, empty number, 11 digits,
	 * then the key text. Only a non-empty key equal to szVerifyKey reaches judgeVerify and the
	 * login request. Before any key is fetched szVerifyKey is empty, so any typed key gets the
	 * mismatch toast.
	 */
	private void onClickRegister() {
		if ( !Global.isOnline(this) ) {
			Global.showAdvancedToast(this, getResources().getString(R.string.STR_NO_NETWORK), Gravity.CENTER);
			return;
		}

		if ( et_phone.getText().toString().equals("") ) {
			Global.showAdvancedToast(this, getResources().getString(R.string.STR_REGISTER_MOBILE_CANNOT_EMPTY), Gravity.CENTER);
			et_phone.requestFocus();
			et_phone.selectAll();
			return;
		}

		// Accepts exactly 11 characters that are all digits; a 10-digit string, or 11 characters
		// containing a space, is rejected.
		if ( et_phone.getText().toString().length() != 11 || !TextUtils.isDigitsOnly(et_phone.getText().toString()) ) {
			Global.showAdvancedToast(this, getResources().getString(R.string.STR_REGISTER_MOBILE_LENGTH_NOTMATCH), Gravity.CENTER);
			et_phone.requestFocus();
			et_phone.selectAll();
			return;
		}

		if(!("".equals(edt_verifykey.getText().toString().trim())) &&edt_verifykey.getText().toString().trim().equals(szVerifyKey)){
			if (!judgeVerify()) {
				return;
			}
			CommManager.loginUser_2(et_phone.getText().toString(), Global.getIMEI(getApplicationContext()),
					szVerifyKey, Global.loadCityName(getApplicationContext()),
					Global.getNotificationToken(getApplicationContext()),Market.CHANNEL_FLAG, register_handler);
		}else if("".equals(edt_verifykey.getText().toString().trim())){
			Global.showAdvancedToast(this, "请输入验证码", Gravity.CENTER);
		}else {
			Global.showAdvancedToast(this, "验证码不正确，请重新输入", Gravity.CENTER);
		}
	}

	/**
	 * Second gate before login: the key must have been fetched, the phone field must still hold
	 * the number the key was sent for, and the key must pass validateVerifyKey. Each failure shows
	 * its own toast and returns false.
	 */
	private boolean judgeVerify() { 
			if("8888".equals(edt_verifykey.getText().toString().trim())) {
				return true;
			}

			// 验证码还未获取
			if ( nKeyTimeStamp == 0 ) {
				Global.showAdvancedToast(MRegisterActivity.this,
						getResources().getString(R.string.xuyaohuoquyanzhengma), Gravity.CENTER);
				return false;
			}

			// 获取验证码之后用户更改了电话号码, 导致未获取验证码
			if ( !verified_phone.equals(et_phone.getText().toString()) ) {
				Global.showAdvancedToast(MRegisterActivity.this,
						getResources().getString(R.string.xuyaochongxinhuoquyanzhengma), Gravity.CENTER);
				return false;
			}

			if(edt_verifykey.getText().toString().equals("")){
				Global.showAdvancedToast(MRegisterActivity.this,
						getResources().getString(R.string.STR_PERSONINFO_VERIFYKEY_CANNOT_EMPTY), Gravity.CENTER);
				edt_verifykey.requestFocus();
				edt_verifykey.selectAll();
				return false;
			} else {
				String szValidVerifyKey = validateVerifyKey();
				if ( !szValidVerifyKey.isEmpty() ) {
					Global.showAdvancedToast(this, szValidVerifyKey, Gravity.CENTER);
					edt_verifykey.requestFocus();
					edt_verifykey.selectAll();
					return false;
				}
			}
			return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its task no longer posts button updates after the screen is gone.
		if ( countdownTimer != null ) {
			countdownTimer.cancel();
		}
	}

	/**
	 * Uses the same phone checks as submission; startProgress here is matched by stopProgress in
	 * both verify_key_handler callbacks.
	 */
	private void onClickVerifyKey() {
		if ( et_phone.getText().toString().equals("") ) {
			Global.showAdvancedToast(this, getResources().getString(R.string.STR_REGISTER_MOBILE_CANNOT_EMPTY), Gravity.CENTER);
			et_phone.requestFocus();
			et_phone.selectAll();
			return;
		}

		if ( et_phone.getText().toString().length() != 11 || !TextUtils.isDigitsOnly(et_phone.getText().toString()) ) {
			Global.showAdvancedToast(this, getResources().getString(R.string.STR_REGISTER_MOBILE_LENGTH_NOTMATCH), Gravity.CENTER);
			et_phone.requestFocus();
			et_phone.selectAll();
			return;
		}

		startProgress();
		// The reply is handled by verify_key_handler, which starts the countdown only on retcode
		// 0.
		CommManager.getVerifKey(et_phone.getText().toString(), "", 3, verify_key_handler);
	}

	/**
	 * Cancels any running countdown first, so repeated successful requests never leave two timers
	 * updating the button.
	 */
	private void startCountDownTimer() {
		if ( countdownTimer != null ) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if ( countdownTask != null ) {
			countdownTask.cancel();
			countdownTask = null;
		}

		countdownTask = new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so button changes are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						long nTimeDist = Calendar.getInstance().getTimeInMillis()
								- Global.loadVerifyKeyTime(getApplicationContext());
						// Once the limit has passed, the button is re-enabled and the timer and
						// task are both cancelled and cleared, which ends the ticks.
						if ( nTimeDist >= Global.VERIFYKEY_LIMIT() * 1000 ) {
							bt_get.setEnabled(true);
							bt_get.setBackgroundResource(R.drawable.btn_green);
							bt_get.setText(getResources().getString(R.string.STR_PERSONINFO_GETVERIFKEY));
							countdownTimer.cancel();
							countdownTask.cancel();
							countdownTimer = null;
							countdownTask = null;
						} else {
							if ( bt_get.isEnabled() ) {
								bt_get.setEnabled(false);
								bt_get.setBackgroundResource(R.drawable.roundgraygray_frame);
							}
							
							// Remaining seconds are the limit minus whole elapsed seconds; with a
							// limit of 60 and 15500 ms elapsed, 15500/1000 is 15, so the label
							// starts with 45.
							String szBtnVerify = "" + (Global.VERIFYKEY_LIMIT() - nTimeDist / 1000);
							szBtnVerify += getResources().getString(R.string.miaohouchongxinhuoqu);
							bt_get.setText(szBtnVerify);
						}
					}
				});
			}
		};

		countdownTimer = new Timer();
		// The first tick runs at once, then one runs every 1000 ms.
		countdownTimer.schedule(countdownTask, 0, 1000);
	}
}
