/*
 * Collects a display name, a sex flag from a toggle, an invite code and a signature, checks them
 * locally, and sends them with the stored user ID and device IMEI through
 * CommManager.improveUserInfo. The save button runs the checks, starts the progress indicator and
 * hands the reply to get_userinfo_handler. That handler stops the indicator and closes the screen
 * on retcode 0, logs the user out on retcode -2 and otherwise shows the server message. The sex
 * field is written only by the toggle's click and read when saving, so it stays 0 until the toggle
 * is first clicked.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.mutil.Utils;

import org.json.JSONObject;

public class MpersonInfoActivity extends SuperActivity implements OnClickListener{
	
	
	private TextView tv_title;
	private ImageButton ib_back;
	private EditText et_name;
	private ToggleButton toggleBtn;
	/**
	 * Sent unchanged with the save request: 0 while the toggle is checked, 1 after it is
	 * unchecked.
	 */
	private int sex=0;
	private EditText et_invitecode;
	private EditText et_sign;
	private Button tv_save;
	
	/**
	 * Holds the signature length measured in savePersonInfo and is read only there, right after it
	 * is set.
	 */
	private int mValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_info);
		initView();
	}
	
	private void initView(){
		tv_title=(TextView)findViewById(R.id.tv_titlebar_title);
		tv_title.setText("个人信息");
		ib_back=(ImageButton)findViewById(R.id.ib_titlebar_back);
		ib_back.setOnClickListener(this);
		
		et_name=(EditText)findViewById(R.id.et_personcenter_name);
		et_invitecode=(EditText)findViewById(R.id.et_invitecode);
		et_sign=(EditText)findViewById(R.id.et_sign);
		
		toggleBtn=(ToggleButton)findViewById(R.id.toggle);
		toggleBtn.setOnClickListener(this);
		
		tv_save=(Button)findViewById(R.id.bt_titlebar_other);
		tv_save.setText("保存");
		tv_save.setOnClickListener(this);
	}
	
	/**
	 * Shared by the save request and getUserInformation, and success means retcode 0 inside the
	 * result object. If retdata is missing or is not an object, getJSONObject throws, the catch
	 * prints the trace, and the screen stays open with no message.
	 */
	private AsyncHttpResponseHandler get_userinfo_handler = new AsyncHttpResponseHandler() {
		// 获取个人信息
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			stopProgress();
			Utils.mLogError("个人信息：" + content);

			JSONObject result;
			try {
				result = new JSONObject(content).getJSONObject("result");
				int nRetcode = 0;
				String szRetmsg = "";
				nRetcode = result.getInt("retcode");
				szRetmsg = result.getString("retmsg");
				if (nRetcode == 0) {
					result.getJSONObject("retdata");
					finish();
				} else if (nRetcode == -2) {
					// -2 = 要求重新登录
					logout(szRetmsg);
				} else {
					Global.showAdvancedToast(MpersonInfoActivity.this,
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
			Global.showAdvancedToast(MpersonInfoActivity.this,
					getResources().getString(R.string.STR_CONN_ERROR),
					Gravity.CENTER);
		}
	};

	private void getUserInformation() {
		startProgress();
		CommManager.getUserInfo(Global.loadUserID(getApplicationContext()),
				Global.getIMEI(getApplicationContext()), get_userinfo_handler);
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.toggle:
			// A ToggleButton flips its own checked state before the click listener runs, so
			// isChecked already reports the new state, and the setChecked calls assign that same
			// value again.
			if(toggleBtn.isChecked()){
				sex=0;
				toggleBtn.setChecked(true);
			}
			else{
				sex=1;
				toggleBtn.setChecked(false);
			}
			break;
		case R.id.ib_titlebar_back:
			finish();
			break;
		case R.id.bt_titlebar_other:
			savePersonInfo();
			break;
		default:
				break;
		}
	}
	
	private void savePersonInfo(){
		// Checks run in a fixed order: character set, then name length, then signature length.
		// Only the first failure is reported, and for name errors the field gets focus with its
		// text selected so it can be retyped.
		boolean result=Global.validateName(et_name.getText().toString(), true);
		if(!result){
			Global.showAdvancedToast(MpersonInfoActivity.this, "称呼只支持中文和英文", Gravity.CENTER);
			et_name.requestFocus();
			et_name.selectAll();
		}else if(et_name.getText().toString().length() > 20 || et_name.getText().toString().length() < 2){
			// Reached when the untrimmed name is shorter than 2 or longer than 20 chars, so a
			// 2-char name passes while a 1-char or 21-char one gets this message.
			Global.showAdvancedToast(
					MpersonInfoActivity.this,
					getResources().getString(R.string.STR_REGISTER_USERNAME_TOO_SHORT),
					Gravity.CENTER);
			et_name.requestFocus();
			et_name.selectAll();
		}else{
			mValue=et_sign.getText().toString().length();
			// A signature of exactly 20 chars is sent; one of 21 is rejected without moving focus.
			if(mValue>20){
				Global.showAdvancedToast(MpersonInfoActivity.this, "签名只能输入20字以内", Gravity.CENTER);
				return;
			}
			startProgress();
			// Only the invite code is trimmed, while the name and signature are sent exactly as
			// they were measured above.
			CommManager.improveUserInfo(Global.loadUserID(getApplicationContext()),
					Global.getIMEI(getApplicationContext()), et_name.getText().toString(), sex, 
					et_invitecode.getText().toString().trim(), et_sign.getText().toString(), get_userinfo_handler);
		}
		
	}

}
