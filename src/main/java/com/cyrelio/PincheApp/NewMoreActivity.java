/*
 * Settings-style menu screen that routes taps on its rows and buttons to other activities, a
 * version check, a support-call prompt or a logout. Every click goes through the single onClick
 * switch keyed on view id. The version check and the logout are asynchronous: each starts a
 * progress indicator and sends a CommManager request. Its handler stops the progress and reads
 * result.retcode: 0 is success, -2 passes retmsg to the inherited logout(String), and any other
 * code toasts retmsg. The logout button is enabled only when Global.isLoggedIn reports a session
 * while the screen is being created.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

import org.json.JSONObject;

public class NewMoreActivity extends SuperActivity implements View.OnClickListener{
	private ImageButton ibBack,ibOther;
	private TextView tvTitle;
	
	private RelativeLayout rlChangePwd,rlStrategy,rlAgreement,rlUpdate,rlAbout,rlAdvice;
	private Button btLogout;
	private ImageButton ibPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmore);
		
		findView();
		setView();
	}

	private void findView(){
		ibBack=(ImageButton) findViewById(R.id.ib_titlebar_back);
		ibOther=(ImageButton) findViewById(R.id.ib_titlebar_other);
		tvTitle=(TextView) findViewById(R.id.tv_titlebar_title);
		
		rlChangePwd=(RelativeLayout) findViewById(R.id.rl_more_changepwd);
		rlStrategy=(RelativeLayout) findViewById(R.id.rl_more_strategy);
		rlAgreement=(RelativeLayout) findViewById(R.id.rl_more_agreement);
		rlUpdate=(RelativeLayout) findViewById(R.id.rl_more_update);
		rlAbout=(RelativeLayout) findViewById(R.id.rl_more_about);
		rlAdvice=(RelativeLayout) findViewById(R.id.rl_more_advice);
		
		btLogout=(Button) findViewById(R.id.bt_more_logout);
		
		ibPhone=(ImageButton) findViewById(R.id.ib_more_phone);
	}
	
	private void setView(){
		tvTitle.setText("更多");
		ibOther.setVisibility(View.GONE);
		
		rlChangePwd.setOnClickListener(this);
		rlStrategy.setOnClickListener(this);
		rlAgreement.setOnClickListener(this);
		rlUpdate.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlAdvice.setOnClickListener(this);
		btLogout.setOnClickListener(this);
		
		ibBack.setOnClickListener(this);
		
		ibPhone.setOnClickListener(this);
		
		// Login state is read only here, from onCreate, so the button's enabled state and
		// background reflect the session at the moment the screen was created.
		if (!Global.isLoggedIn(this)) {
			btLogout.setEnabled(false);
			btLogout.setBackgroundResource(R.drawable.pinyou_unclick_new);
		}else {
			btLogout.setEnabled(true);
			btLogout.setBackgroundResource(R.drawable.newbg_button_blue);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ib_titlebar_back:
			goback();
			break;
		case R.id.rl_more_changepwd:
			// Password change requires a session; both request codes are 0, so the result returns
			// under the same code whether the user reached the target or registration.
			checkLogin(AlertSettingActivity.class, 0, 0);
			break;
		case R.id.rl_more_strategy:
			gotoNext(StrategyActivity.class);
			break;
		case R.id.rl_more_agreement:
			gotoNext(AgreementActivity.class);
			break;
		case R.id.rl_more_update:
			showUpdate();
			break;
		case R.id.rl_more_about:
			gotoNext(StoryActivity.class);
			break;
		case R.id.rl_more_advice:
			gotoNext(FeedbackActivity.class);
			break;
		case R.id.bt_more_logout:
			logout();
			break;
		case R.id.ib_more_phone:
			showContactDialog();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 显示拨打电话提示框
	 */
	private void showContactDialog() {
		// Confirming the dialog dials the number from Global.getServiceCall(); no other button
		// listener is set here.
		CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
				.message(getResources().getString(R.string.STR_ABOUT_CONFIRM_CALL))// 内容
				.type(CommonAlertDialog.DIALOGTYPE_CONFIRM)// 提示框类型
				.positiveListener(new View.OnClickListener() {// 点击事件

					@Override
					public void onClick(View v) {
						Global.callPhone(Global.getServiceCall(), NewMoreActivity.this);// 发起拨打电话请求

					}
				}).build();
		dialog.show();// 显示提示框
	}
	
	/**
	 * Logged-in users go straight to target, and others are sent to MRegisterActivity instead. In
	 * both branches the new screen gets a cover-from-right animation extra, while this activity's
	 * own intent is tagged cover-from-left.
	 */
	private void checkLogin(Class target, int TargetCodeAfterRegister, int TargetCodeFornoregister){
		if (Global.isLoggedIn(getApplicationContext())){
			Intent intent = new Intent(NewMoreActivity.this, target);
			intent.putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_RIGHT());
			this.getIntent().putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_LEFT());	
			startActivityForResult(intent, TargetCodeFornoregister);
		}else{
			//无登录信息，跳转至注册
			Intent intent =new Intent(this, MRegisterActivity.class);
			intent.putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_RIGHT());
			this.getIntent().putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_LEFT());
			startActivityForResult(intent, TargetCodeAfterRegister);
		}
	}
	
	/**
	 * Plain start with no animation extras and no result expected, unlike checkLogin.
	 */
	private void gotoNext(Class clzz){
		Intent intent=new Intent(this,clzz);
		startActivity(intent);
	}
	
	/**
	 * 检查更新
	 */
	private void showUpdate(){
		startProgress();
		// The package name identifies the app to the server; version_handler receives the reply.
		CommManager.getLatestAppVersion(getPackageName(), version_handler);
	}
	
	/**
	 * 实例化 检查版本信息接口
	 * 
	 */
	private AsyncHttpResponseHandler version_handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// 关闭进度
			stopProgress();
			try {
				JSONObject jsonObject = new JSONObject(content);
				JSONObject result = jsonObject.getJSONObject("result");
				int nRetcode = result.getInt("retcode");
				String szRetmsg = result.getString("retmsg");
				if (nRetcode == 0) {
					// On success the server's latestver and downloadurl go to updateApp, with 0 as
					// verCode.
					JSONObject retdata = result.getJSONObject("retdata");
					String ver = retdata.getString("latestver");
					String downloadurl = retdata.getString("downloadurl");
					updateApp(ver, 0, downloadurl);

				} else if (nRetcode == -2) {
					logout(szRetmsg);
				} else {
					Global.showAdvancedToast(NewMoreActivity.this, szRetmsg, Gravity.CENTER);
				}
			} catch (Exception ex) {
				// Parse errors end here with only a stack trace and no toast, and so do
				// non-numeric version parts thrown from updateApp.
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// 关闭进度
			stopProgress();
			Global.showAdvancedToast(NewMoreActivity.this,
					getResources().getString(R.string.STR_CONN_ERROR),
					Gravity.CENTER);
		}
	};
	
	/*注销登录*/
	private void logout(){
		// Nothing is sent until the user confirms. The positive button then starts progress and
		// calls logoutUser with the stored user id and IMEI, and logout_handler handles the reply.
		CommonAlertDialog dialog=new CommonAlertDialog.Builder(this).message(getResources().getString(R.string.STR_CONFIRM_LOGOUT)).type(CommonAlertDialog.DIALOGTYPE_CONFIRM).positiveListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startProgress();
				CommManager.logoutUser(Global.loadUserID(getApplicationContext()), Global.getIMEI(getApplicationContext()), logout_handler);
			}
		}).build();
		dialog.show();
	}
	
	private void goback(){
		finish();
	}
	
	private void updateApp(String version, int verCode, String downloadurl) {
		// Versions are compared part by part as numbers, so "1.10" ranks above "1.9" and "1.0.1"
		// above "1.0", and an equal version counts as already up to date. A non-numeric part
		// throws, which version_handler's catch block absorbs.
		String[] latest = version.trim().split("\\.");
		String[] current = Global.getCurrentVersion(this).split("\\.");
		int diff = 0;
		// Missing parts count as 0. Latest "2.1" against current "2.0.5" gives diff 0 at i=0, then
		// 1-0=1 at i=1, so the loop stops and the alert is shown. "2.0" against "2.0.0" stays 0
		// through i=2 and ends in the up-to-date toast.
		for (int i = 0; diff == 0 && i < Math.max(latest.length, current.length); i++) {
			diff = (i < latest.length ? Integer.parseInt(latest[i]) : 0) - (i < current.length ? Integer.parseInt(current[i]) : 0);
		}
		if (diff <= 0) {
			Global.showAdvancedToast(this, getString(R.string.STR_MSG_LAST_VERSION), Gravity.CENTER);
		} else {
			// 版本信息
			showUpdateAlert(version, downloadurl);
		}
	}
	
	/**
	 * 版本升级提示框
	 * 
	 * @param szVersion
	 *            新版本号
	 * @param szUrl
	 *            新版本地址
	 */
	private void showUpdateAlert(String szVersion, String szUrl) {
		// The dialog text is the new version wrapped between the two UPDATABLE string resources.
		String szMsg = getResources().getString(R.string.STR_ABOUT_UPDATABLE1);// 内容前半部分
		szMsg += szVersion;// 内容中间部分
		szMsg += getResources().getString(R.string.STR_ABOUT_UPDATABLE2);// 内容后半部分
		final String url = szUrl;// 新版本地址
		CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
				.message(szMsg) // 内容
				.type(CommonAlertDialog.DIALOGTYPE_CONFIRM)// 提示框类型
				.positiveListener(new View.OnClickListener() {// 点击“确定”按钮事件

					@Override
					public void onClick(View v) {
						// InstallNewApp is inherited; it receives the download URL captured in the
						// final local above.
						InstallNewApp(url);
					}
				}).build();
		dialog.show();// 显示提示框
	}
	
	/*logout_handler*/
	private AsyncHttpResponseHandler logout_handler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			stopProgress();
			
			try {
				JSONObject jsonObject=new JSONObject(content);
				JSONObject result=jsonObject.getJSONObject("result");
				int nRetCode=result.getInt("retcode");
				String szRetMsg=result.getString("retmsg");
				if (nRetCode==0) {
					// A successful logout forgets the user and closes this screen.
					Global.clearUserInfo(getApplicationContext());
					gotoMain();
				}else if (nRetCode==-2) {
					// -2 uses the inherited logout(String) overload, not this class's
					// confirm-dialog logout().
					logout(szRetMsg);
				}else {
					Global.showAdvancedToast(NewMoreActivity.this, szRetMsg, Gravity.CENTER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(NewMoreActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}
	};
	
	/**
	 * Only finishes this screen; clearing the stored user info already happened in logout_handler.
	 */
	private void gotoMain(){
		finish();
	}
	

}
