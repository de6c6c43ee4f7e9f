/*
 * A dialog with hour and ten-minute wheels. It also builds four day labels: today, tomorrow, then
 * two dated days. onCreate sets the layout, scales it to the screen, then initControl builds the
 * calendars, adapters and the initial selection from the date passed to setCurDate or from the
 * current time. On Save, the wheel positions are copied into nHour and nMinute, the listener
 * stored by setOnDismissListener is called, and the dialog closes. Callers then read getDay,
 * getHour and getMinute.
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
import com.cyrelio.Utils.WheelPicker.WheelView;

import java.util.Calendar;
import java.util.Date;

public class MWheelDateTimePickerDlg extends Dialog {
    
    /**
     * Starts as a size in sp. onCreate replaces it with the pixel size read back from a hidden
     * TextView, and that value is passed to the wheels.
     */
    private int defTextSize = 20;
    private Calendar currentCal;
    private Calendar secondCal;
    private Calendar thirdCal;
    private Calendar forthCal;
    private WheelView hours;
    private WheelView mins;
    
    private ArrayWheelAdapter<String> dAdapter;
    private ArrayWheelAdapter<String> hAdapter;
    private ArrayWheelAdapter<String> mAdapter;
    
    private Date mCurDate = null;
    /**
     * Only Save calls this listener; Cancel closes the dialog without notifying it.
     */
    private DialogInterface.OnDismissListener dismissListener = null;
    
    /**
     * Day index that selectedDate maps to one of the four calendars (0 is today, 3 is three days
     * ahead).
     */
    private int nDay = 0;
    private int nHour = 0;
    private int nMinute = 0;
    
    private String []mDays;
                                            
    /**
     * The wheel index equals the hour of day, so getHour returns the index unchanged.
     */
    private String []mHour = {"00时","01时","02时","03时","04时","05时", "06时","07时","08时","09时","10时",
    		                  "11时","12时","13时","14时","15时", "16时","17时","18时","19时","20时",
    		                  "21时","22时","23时"};
    
    /**
     * Index i stands for i*10 minutes, which getMinute multiplies back.
     */
    private String []mMinute = {"00分","10分","20分","30分","40分","50分"};
    
    View.OnClickListener  onClickListener = new View.OnClickListener() {            
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnSave) {
            	// The selection is copied before the listener runs, so the getters return it from
            	// inside onDismiss.
            	nHour = hours.getCurrentItem();
                
                nMinute = mins.getCurrentItem();
                
                // A listener must be registered before Save is pressed, because it is called here
                // without a null check.
                dismissListener.onDismiss(MWheelDateTimePickerDlg.this);
                dismiss();            
            }
            else if (v.getId() == R.id.btnCancel) {
                dismiss();
            }
        }
    };
    
    
    public MWheelDateTimePickerDlg(Context context) {
        super(context);
    
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
     // 去掉系统自带的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before content is set, or Android throws.
        setContentView(R.layout.datetimepicker_layout);
        
        // The hidden view is added to the layout so that its text size can be read back as pixels
        // after the screen scaling.
        TextView temp = new TextView(mContext);
        temp.setTextSize(defTextSize);
        temp.setVisibility(View.GONE);
        
        RelativeLayout pL = (RelativeLayout)findViewById(R.id.parent_layout);
        pL.addView(temp);
        
    	Point ptScreen = Global.getScreenSize(mContext.getApplicationContext());
    	// Scales the first child of parent_layout to the screen width and height.
    	ResolutionSet.instance.iterateChild(((RelativeLayout)findViewById(R.id.parent_layout)).getChildAt(0), ptScreen.x, ptScreen.y);
    	
    	defTextSize = (int)temp.getTextSize();
        initControl(); 
    }
    
    private void initControl(){
        
        Button btnSave = (Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(onClickListener);
        
        Button btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(onClickListener);
       
        try {
            currentCal = Calendar.getInstance();
            secondCal = Calendar.getInstance();
            thirdCal = Calendar.getInstance();
            forthCal = Calendar.getInstance();
            
            // mCurDate is read only here, so setCurDate has to be called before the dialog is
            // first shown.
            if(mCurDate != null)
                currentCal.setTime(mCurDate);
            else
                currentCal.setTimeInMillis(System.currentTimeMillis());

            // The offsets are whole days in milliseconds; 72*3600*1000 = 259,200,000 still fits in
            // an int.
            secondCal.setTimeInMillis(currentCal.getTimeInMillis() + 24*3600*1000);
            thirdCal.setTimeInMillis(currentCal.getTimeInMillis() + 48*3600*1000);
            forthCal.setTimeInMillis(currentCal.getTimeInMillis() + 72*3600*1000);
            
            int month = 0;
        	int day = currentCal.get(Calendar.DAY_OF_MONTH);
        	month = currentCal.get(Calendar.MONTH)+1;
        
        
            mDays = new String[4];
            
            // The first two labels are fixed text, so the month and day read from currentCal above
            // are overwritten before use.
            mDays[0] = "今天";
        	mDays[1] = "明天";
        	
        	month = thirdCal.get(Calendar.MONTH)+1;
        	day = thirdCal.get(Calendar.DAY_OF_MONTH);
        	// For example, a thirdCal on 3 March gives "3月3日".
        	mDays[2] = String.valueOf(month)+"月"+String.valueOf(day)+"日";
        
        	month = forthCal.get(Calendar.MONTH)+1;
        	day = forthCal.get(Calendar.DAY_OF_MONTH);
        	mDays[3] = String.valueOf(month)+"月"+String.valueOf(day)+"日";
        
            dAdapter = new ArrayWheelAdapter<String>(mDays);
            hAdapter = new ArrayWheelAdapter<String>(mHour);
            mAdapter = new ArrayWheelAdapter<String>(mMinute);
            
            hours = (WheelView) findViewById(R.id.hour);
            hours.setDefTextSize(defTextSize);
            hours.setAdapter(hAdapter);
            hours.setCyclic(true);
            
            mins = (WheelView) findViewById(R.id.mins);
            mins.setDefTextSize(defTextSize);
            mins.setAdapter(mAdapter);
            mins.setCyclic(true);
            
            if(mCurDate != null)
            {
                currentCal.setTime(mCurDate);
                // The hour is bumped when minutes are 50 or more, to match the minute wheel
                // wrapping to 00分. For example, 23:55 gives (23+1)%24 = 0, which is 00时.
                hours.setCurrentItem((currentCal.get(Calendar.HOUR_OF_DAY) + currentCal.get(Calendar.MINUTE)/50)%24);
                // Rounds up to the next 10-minute slot. For example, 14:37 gives 37/10+1 = 4,
                // which is 40分. Minutes 50–59 give 6%6 = 0, which is 00分 of the next hour.
                mins.setCurrentItem((currentCal.get(Calendar.MINUTE)/10+1)%6);
            }
            else
            {
            	hours.setCurrentItem((currentCal.get(Calendar.HOUR_OF_DAY) + currentCal.get(Calendar.MINUTE)/50)%24);
            	mins.setCurrentItem((currentCal.get(Calendar.MINUTE)/10+1)%6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private Context mContext;
    
    public void setCurDate(Date date) {
        mCurDate = date;
    }
    
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }
	
	public int[] getDay(){
		 // Returns {month, day} for the chosen day index.
		 return selectedDate(nDay);
	}
	public int getHour(){
		 return nHour;
	}
	public int getMinute(){
		  // For example, index 4 gives 40 minutes.
		  return (nMinute * 10);
	}
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1. An index outside 0 to 3 returns {0, 0}.
	 */
	private int[] selectedDate(int index) {
		int[] monthAndDay = new int[2];
        switch(index) {
            case 0:
            	monthAndDay[0] = currentCal.get(Calendar.MONTH)+1;
            	monthAndDay[1] = currentCal.get(Calendar.DAY_OF_MONTH);
                break;
                
            case 1:
            	monthAndDay[0] = secondCal.get(Calendar.MONTH)+1;
            	monthAndDay[1] = secondCal.get(Calendar.DAY_OF_MONTH);
                break;
                
            case 2:
            	monthAndDay[0] = thirdCal.get(Calendar.MONTH)+1;
            	monthAndDay[1] = thirdCal.get(Calendar.DAY_OF_MONTH);
            	break;
            
            case 3:
            	monthAndDay[0] = forthCal.get(Calendar.MONTH)+1;
            	monthAndDay[1] = forthCal.get(Calendar.DAY_OF_MONTH);
            	break;        
        }
        return monthAndDay;
    }
	
}
