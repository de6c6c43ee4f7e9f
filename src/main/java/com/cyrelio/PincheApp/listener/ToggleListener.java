/*
 * Saves one settings toggle's state to preferences, choosing the key by the settingName label it
 * was built with. The label strings are all-day reminder, SMS and push. Only the all-day reminder
 * also shows or hides rl_layout to match the new state. Any other label leaves the preferences
 * unchanged.
 */
package com.cyrelio.PincheApp.listener;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.cyrelio.Utils.mutil.SharedPreferenceUtil;

public class ToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	private Context context;
	private String settingName;
	private ToggleButton toggle;
	private SharedPreferenceUtil sp;
	private RelativeLayout rl_layout;
	
	public ToggleListener(Context context, String settingName, ToggleButton toggle, SharedPreferenceUtil sp,RelativeLayout rl_layout){
		this.context = context;
		this.settingName = settingName;
		this.toggle = toggle;
		this.sp = sp;
		this.rl_layout = rl_layout;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if("全天提醒".equals(settingName)){
			sp.saveBoolean(SharedPreferenceUtil.IS_OPEN, isChecked);
			// Keeps the stored toggle in step with the new state. If this is the same button that
			// fired, setChecked with an unchanged value does not trigger the listener again.
			toggle.setChecked(isChecked);
			if(isChecked){
				rl_layout.setVisibility(View.VISIBLE);
			}else{
				rl_layout.setVisibility(View.GONE);
			}
		}else if("短信".equals(settingName)){
			sp.saveBoolean(SharedPreferenceUtil.IS_OPEN_MESSAGE, isChecked);
			toggle.setChecked(isChecked);
		}else if("推送".equals(settingName)){
			sp.saveBoolean(SharedPreferenceUtil.IS_OPEN_PUSH, isChecked);
			toggle.setChecked(isChecked);
		}
		
	}

	
}
