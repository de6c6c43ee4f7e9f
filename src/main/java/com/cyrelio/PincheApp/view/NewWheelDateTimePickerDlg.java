/*
 * Shows a dialog with three cyclic wheels for picking one of the next four days, an hour and a
 * ten-minute step, and reports the choice through month/day, hour and minute getters. setCurDate
 * must be called before the dialog is first shown, because onCreate builds the day labels and
 * starting positions from that date or from the current time. Only Save copies the wheel positions
 * into nDay, nHour and nMinute and then calls the stored listener, so callers read the getters
 * inside that callback.
 */
package com.cyrelio.PincheApp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.R;
import com.cyrelio.Utils.ResolutionSet;
import com.cyrelio.Utils.WheelPicker.ArrayWheelAdapter;
import com.cyrelio.Utils.WheelPicker.OnWheelChangedListener;
import com.cyrelio.Utils.WheelPicker.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框
 */
public class NewWheelDateTimePickerDlg extends Dialog {
	private Context mContext;
	/**
	 * Starts as a size in sp for the hidden measuring TextView; onCreate replaces it with that
	 * view's size in pixels, which each wheel then uses.
	 */
	private int defTextSize = 20; 
	private Date mCurDate = null;
	/**
	 * Kept here instead of being handed to Dialog, so it fires only from the Save button and not
	 * on Cancel.
	 */
	private OnDismissListener dismissListener = null;
	
	private Calendar currentCal; //当前日期
	private Calendar secondCal; //明天
	private Calendar thirdCal;
	private Calendar forthCal;
	private int nDay = 0; // 0-- 当前日期, 1 --  明天 , 2 -- 后天, 3 -- 大后天
	private int nHour = 0; // 0-- 00:00, ... 23: 23:00
	private int nMinute = 0; // 0-- 00, 1-- 10, 2-- 20, 3-- 30, 4-- 40, 5-- 50
	private String[] mDays; 
	private String[] mHour = new String[]{"00时", "01时", "02时", "03时", "04时", "05时", "06时", 
			"07时", "08时", "09时", "10时", "11时", "12时", "13时", "14时", "15时", "16时", "17时",
			"18时", "19时", "20时", "21时", "22时", "23时"};
	/**
	 * Ten-minute steps: index 4 is 40分, and getMinute multiplies the index by 10.
	 */
	private String[] mMinute = new String[]{"00分", "10分", "20分", "30分", "40分", "50分"};
	
	private ArrayWheelAdapter<String> dAdapter; //天数
	private ArrayWheelAdapter<String> hAdapter;
	private ArrayWheelAdapter<String> mAdapter;
	private WheelView hours;
	private WheelView mins;
	private WheelView days;
	
	public NewWheelDateTimePickerDlg(Context context) {
		super(context);
		
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_dlg_wheel_datetimepicker);
		
		//分辨率自动识别
				TextView temp = new TextView(mContext);
				temp.setTextSize(defTextSize);
				temp.setVisibility(View.GONE);
				RelativeLayout pL = 	(RelativeLayout) findViewById(R.id.parent_layout);
				pL.addView(temp);
				// The screen size feeds ResolutionSet, which walks the layout's first child; the
				// hidden TextView's pixel size is read back next.
				Point ptScreen = Global.getScreenSize(mContext.getApplicationContext());
				ResolutionSet.instance.iterateChild(((RelativeLayout) findViewById(R.id.parent_layout)).getChildAt(0), ptScreen.x, ptScreen.y);
				defTextSize = (int)temp.getTextSize();
				// initControl needs the final defTextSize, so it runs only after that size is
				// read.
				initControl();
		
	}
	private void initControl(){
		Button btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(onClickListener);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(onClickListener);
		
		try {
			currentCal = Calendar.getInstance();
			secondCal =  Calendar.getInstance();
			thirdCal =  Calendar.getInstance();
			forthCal = Calendar.getInstance();
			if(mCurDate != null){
				currentCal.setTime(mCurDate);
			} else {
				currentCal.setTimeInMillis(System.currentTimeMillis());
			}
			
			secondCal.setTimeInMillis(currentCal.getTimeInMillis() + 24*60*60*1000);
			thirdCal.setTimeInMillis(currentCal.getTimeInMillis() + 48*60*60*1000);
			forthCal.setTimeInMillis(currentCal.getTimeInMillis() + 72*60*60*1000);
			
			int d = currentCal.get(Calendar.DAY_OF_MONTH);
			int m = currentCal.get(Calendar.MONTH) + 1;
			// MONTH is shifted by one because Calendar months start at 0.
			mDays = new String[] {"今天", "明天", thirdCal.get(Calendar.MONTH)+1 + "月" + thirdCal.get(Calendar.DAY_OF_MONTH) + "日", 
					forthCal.get(Calendar.MONTH)+1 + "月" + forthCal.get(Calendar.DAY_OF_MONTH) + "日"};
			dAdapter = new ArrayWheelAdapter<String>(mDays);
			hAdapter = new ArrayWheelAdapter<String>(mHour);
			mAdapter = new ArrayWheelAdapter<String>(mMinute);
			days = (WheelView)findViewById(R.id.day);
			days.setDefTextSize(defTextSize);
			days.setAdapter(dAdapter);
			days.setCyclic(true);
			
			hours = (WheelView)findViewById(R.id.hour);
			hours.setDefTextSize(defTextSize);
			hours.setAdapter(hAdapter);
			hours.setCyclic(true);
			
			mins = (WheelView)findViewById(R.id.mins);
			mins.setDefTextSize(defTextSize);
			mins.setAdapter(mAdapter);
			mins.setCyclic(true);
			
			days.addChangingListener(new OnWheelChangedListener() {				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
				}
				
			});
			
			// Minutes 50-59 give the next hour's 00分, and after 23:50 tomorrow's.
			int nextHour = currentCal.get(Calendar.HOUR_OF_DAY) + currentCal.get(Calendar.MINUTE) / 50;
			// Example for 14:37: nextHour is 14, so the day wheel is index 0, the hour 14 and the
			// minute (3+1)%6 = 4, which is 40分; for 23:55 nextHour is 24, giving day 1, hour 0 and
			// minute (5+1)%6 = 0.
			if(mCurDate != null){
				currentCal.setTime(mCurDate);
				days.setCurrentItem(nextHour / 24);;				
				hours.setCurrentItem(nextHour % 24);
				mins.setCurrentItem((currentCal.get(Calendar.MINUTE)/10+1)%6);
			} else {
				days.setCurrentItem(nextHour / 24);
				hours.setCurrentItem(nextHour % 24);
				mins.setCurrentItem((currentCal.get(Calendar.MINUTE)/10+1)%6);
			}
			
			} catch (Exception ex){
				ex.printStackTrace();
			}
	}
	
	/**
	 * Takes effect only before the first show, since initControl reads it once from onCreate.
	 */
	public void setCurDate(Date date){
		this.mCurDate = date;
	}
	
	@Override
	public void setOnDismissListener(OnDismissListener listener){   
        dismissListener =listener;
    }
	
	public int[] getDay(){
		return selectedDate(nDay);
	}
	
	public int getHour(){
		return nHour;
	}
	
	public int getMinute(){
		return (nMinute*10);
	}
	
	/**
	 * Maps a day-wheel index to its Calendar and returns {month 1-12, day}; an index outside 0 to
	 * 3 returns {0, 0}.
	 */
	private int[] selectedDate(int index){    
		int[] md = new int[2];  // 月份， 日期
		
		switch(index){    
		    case 0:    
		        md[0] = currentCal.get(Calendar.MONTH) + 1;
		        md[1] = currentCal.get(Calendar.DAY_OF_MONTH);	        
		        break;    
		    case 1:    
		    	md[0] = secondCal.get(Calendar.MONTH) + 1;
		        md[1] = secondCal.get(Calendar.DAY_OF_MONTH);	  
		    	break;    
		    case 2:    
		    	md[0] = thirdCal.get(Calendar.MONTH) + 1;
		        md[1] = thirdCal.get(Calendar.DAY_OF_MONTH);	             	
		    	break; 
		    case 3: 
		    	md[0] = forthCal.get(Calendar.MONTH) + 1;
		        md[1] = forthCal.get(Calendar.DAY_OF_MONTH);	 
		    	break;
		    default:    
		    	break;    
		}    
    
		return md;    
	} 
	
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btnSave){
				// The getters report positions copied only here, so before the first Save they
				// return index 0 of each wheel.
				nDay = days.getCurrentItem();
				nHour = hours.getCurrentItem();
				nMinute = mins.getCurrentItem();
				
				// Called without a null check, so a listener must be set before Save is pressed.
				dismissListener.onDismiss(NewWheelDateTimePickerDlg.this);
				dismiss(); 							
			} else if(v.getId() == R.id.btnCancel){
				dismiss(); 			
			} 
		}
	};
}
