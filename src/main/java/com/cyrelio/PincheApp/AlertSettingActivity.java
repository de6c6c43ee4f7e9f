/*
 * Lets the user view and change notification settings: a do-not-disturb switch with start and end
 * times, an SMS switch and a push switch. initView wires the views and sends a query through
 * CommManager. The reply handler fills the time labels and toggles and marks the settings as
 * queried. Toggle listeners keep the int codes isDay, isApp and isPush in step, where 0 means on
 * and 1 means off. Tapping a time row opens a wheel picker that writes HH:mm into that label.
 * Leaving by the title back button or the back key sends the codes and labels to the server, then
 * finishes.
 */
package com.cyrelio.PincheApp;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.view.MWheelDateTimePickerDlg;
import com.cyrelio.Utils.mutil.SharedPreferenceUtil;
import com.cyrelio.Utils.mutil.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertSettingActivity extends SuperActivity implements OnClickListener{

	private TextView tv_startTime;
	private TextView tv_endTime;
	private RelativeLayout rl_startTime;
	private RelativeLayout rl_endTime;
	private RelativeLayout rl_layout;
	private ImageButton ib_back;
	private ToggleButton tbDay;
	private ToggleButton tbDunXin;
	private ToggleButton tbPush;
	private TextView tv_title;
	/**
	 * Boolean mirrors of the three toggles, true when checked; saving reads the int codes instead,
	 * and is_Push is only written by the query reply.
	 */
	private boolean isFlag;
	private boolean is_Message;
	private boolean is_Push;
	private SharedPreferenceUtil sp;
	private JSONObject json;
	private MWheelDateTimePickerDlg dlg_datetimePicker = null;
	private int nOnceYear = 0;
	private int nOnceMonth = 0;
	private int nOnceDay = 0;
	private int nOnceHour = 0;
	private int nOnceMinute = 0;
	/**
	 * Last picked hour and minute formatted as HH:mm; it and the fields above seed the next picker
	 * and all start at 0.
	 */
	private String szOnceTime = "";
	/**
	 * isDay, isApp and isPush stay 0 until the query reply arrives; isQueried tells that it did,
	 * and nothing is saved before then.
	 */
	private int isDay;
	private int isApp;
	private int isPush;
	private boolean isQueried;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_layout);
		sp = SharedPreferenceUtil.getInstance(this);
		initView();
	}
	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_titlebar_title);
		tv_title.setText("提醒设置");
		findViewById(R.id.ib_titlebar_other).setVisibility(View.INVISIBLE);
		rl_startTime = (RelativeLayout)findViewById(R.id.rl_startTime);
		rl_startTime.setOnClickListener(this);
		rl_endTime = (RelativeLayout)findViewById(R.id.rl_endTime);
		rl_endTime.setOnClickListener(this);
		tv_startTime = (TextView)findViewById(R.id.tv_startTime);
		tv_endTime = (TextView)findViewById(R.id.tv_endTime);
		rl_layout = (RelativeLayout)findViewById(R.id.rl_layout);
		
		ib_back = (ImageButton)findViewById(R.id.ib_titlebar_back);
		ib_back.setOnClickListener(this);
		tbDay = (ToggleButton)findViewById(R.id.toggle);//防打扰开关按钮
		CommManager.queryUserNotifyConfig(Global.loadUserID(this), Global.getIMEI(this), handler);
		tbDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Calling setChecked with the state the button already has does not fire this
				// listener again, so these calls don't recurse. Unchecked hides the time rows and
				// sets isDay to 1; checked shows them and sets isDay to 0.
				if (!isChecked) {
					tbDay.setChecked(false);
					rl_layout.setVisibility(View.GONE);
					isFlag = false;
					isDay = 1;
				}else {
					tbDay.setChecked(true);
					isFlag = true;
					isDay = 0;
					rl_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tbDunXin = (ToggleButton)findViewById(R.id.duanxin);//短信开关按钮
		tbDunXin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same 0-on/1-off encoding as isDay; this toggle drives isApp, which is sent and
				// read back under the key sm_push.
				if (!isChecked) {
					tbDunXin.setChecked(false);
					is_Message = false;
					isApp = 1;
				}else {
					tbDunXin.setChecked(true);
					is_Message = true;
					isApp = 0;
				}
			}
		});
		
		tbPush = (ToggleButton)findViewById(R.id.push);//客户端推送开关按钮
		tbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Drives isPush, which is sent and read back under the key app_push.
				if (!isChecked) {
					tbPush.setChecked(false);
					isPush = 1;
				}else {
					tbPush.setChecked(true);
					isPush = 0;
				}
			}
		});
		
		
	}
	
	/**
	 * The save reply gets no handling: the caller finishes the activity right after sending the
	 * request, without waiting for it.
	 */
	private AsyncHttpResponseHandler setHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			
		}
		
	};
	
	/**
	 * Parses the query reply, expected in the shape {result:{retcode, retmsg, retdata}}.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Utils.mLogError(content+"---******----");
			try {
				// A missing key or bad JSON throws into the catch below; if that happens before
				// isQueried is set, leaving the screen saves nothing.
				JSONObject result = new JSONObject(content).getJSONObject("result");
				int nRetCode = result.getInt("retcode");
				String szRetMsg = result.getString("retmsg");
				if (nRetCode == 0) {
					JSONObject object = result.getJSONObject("retdata");
					String push_start_time = object.getString("push_start_time");
					String push_stop_time = object.getString("push_stop_time");
					 isDay = object.getInt("push_msg");
					 isApp = object.getInt("sm_push");
					 isPush = object.getInt("app_push");
					 isQueried = true;
					Utils.mLogError(isDay+"--------------");
					tv_startTime.setText(push_start_time);
					tv_endTime.setText(push_stop_time);
					// Changing a toggle's state here also fires its listener, which writes the
					// same code back, e.g. isDay 0 checks tbDay and the listener sets isDay to 0
					// again.
					if (isDay == 0) {
						rl_layout.setVisibility(View.VISIBLE);
						tbDay.setChecked(true);
						isFlag = true;
					}else {
						rl_layout.setVisibility(View.GONE);
						tbDay.setChecked(false);
						isFlag = false;
					}
					int isDuanXin = object.getInt("sm_push");
					if (isDuanXin == 0) {
						tbDunXin.setChecked(true);
						is_Message = true;
					}else {
						tbDunXin.setChecked(false);
						is_Message = false;
					}
					
					// This local shadows the isPush field, which was already set from app_push
					// above.
					int isPush = object.getInt("app_push");
					if (isPush == 0) {
						tbPush.setChecked(true);
						is_Push = true;
					}else {
						tbPush.setChecked(false);
						is_Push = false;
					}
					
					Utils.mLogError(push_start_time);
					
				}else if (nRetCode == -2) {
					logout(szRetMsg);
				} else {
					Global.showAdvancedToast(AlertSettingActivity.this,szRetMsg,Gravity.CENTER);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			// After a network failure isQueried stays false, so leaving the screen sends no save.
			super.onFailure(error, content);
			Global.showAdvancedToast(AlertSettingActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}
	};
	/**
	 * 封装json数据
	 */
	protected String getJsonData(int day , int push , int drive ,String start,String end){
		// Creates a fresh object on each call and stores it in the json field; day maps to
		// push_msg, push to app_push and drive to sm_push.
		json = new JSONObject();
		try {
			json.put("push_msg", day);
			json.put("app_push", push);
			json.put("sm_push", drive);
			json.put("push_start_time", start);
			json.put("push_stop_time", end);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_startTime:
				selectTime(tv_startTime);
				break;
			case R.id.rl_endTime:
				selectTime(tv_endTime);
				break;
			case R.id.ib_titlebar_back:
				// The save is sent without waiting for its reply, then the screen closes.
				saveServerData();  //保存提醒设置信息
				finish();
				break;
		}
	}
	
	/**
	 * 保存数据至服务器
	 */
	private void saveServerData(){
		if (!isQueried) {
			return;
		}
		// Argument order matches getJsonData, so isPush goes out as app_push and isApp as sm_push,
		// the same keys the query reply read them from. Times are sent as the label text, either
		// what the server returned or the HH:mm the picker wrote.
		String json = getJsonData(isDay,isPush,isApp,tv_startTime.getText().toString(),
				tv_endTime.getText().toString());
		CommManager.setUserNotifyConfig(json, Global.loadUserID(this), Global.getIMEI(this), setHandler);
	}
	
	private void selectTime(TextView tv_Time){
		showDateTimeDialog(tv_Time);
	}
	private void showDateTimeDialog(final TextView tv_Time) {
		
		// Builds a new picker only when none exists or the last one is no longer showing, so a
		// second tap while it is open does nothing.
		if (dlg_datetimePicker == null || (!(dlg_datetimePicker.isShowing())))
		{
			dlg_datetimePicker = new MWheelDateTimePickerDlg(this);
			
			dlg_datetimePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			// Seeds the picker from the last picked values. Before any pick they are all 0, so
			// MONTH is set to -1, which a lenient Calendar rolls back into December of the year
			// before. nOnceYear is never updated in this class.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, nOnceYear);
			cal.set(Calendar.MONTH, nOnceMonth - 1);
			cal.set(Calendar.DAY_OF_MONTH, nOnceDay);
			cal.set(Calendar.HOUR_OF_DAY, nOnceHour);
			cal.set(Calendar.MINUTE, nOnceMinute);
			dlg_datetimePicker.setCurDate(cal.getTime());
			
			dlg_datetimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs however the dialog closes. The first two entries of getDay() are stored
					// as month and day, and only hour and minute reach the label, e.g. 7 and 5
					// give 07:05.
					MWheelDateTimePickerDlg convDlg = (MWheelDateTimePickerDlg)dialog;
					nOnceMonth = convDlg.getDay()[0];
					nOnceDay = convDlg.getDay()[1];
					nOnceHour = convDlg.getHour();
					nOnceMinute = convDlg.getMinute();
					szOnceTime = String.format("%02d:%02d", nOnceHour, nOnceMinute);
					tv_Time.setText(szOnceTime);
					
				}
			});
			dlg_datetimePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			dlg_datetimePicker.show();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key saves and closes, then returns false; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveServerData();
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
