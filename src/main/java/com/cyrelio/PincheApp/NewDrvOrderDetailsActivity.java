/*
 * Shows the driver's order details screen, which wakes the device and appears over the lock
 * screen, then requests the first page of acceptable orders sorted by distance. initControls wires
 * the back button and a circular default passenger photo before the request goes out. The reply
 * arrives in pagedOnceOrderHandler; a failure shows a toast, completes the pull-to-refresh list
 * when one exists and stops the progress indicator. Analytics sessions start in onResume and end
 * in onPause.
 */
package com.cyrelio.PincheApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.cyrelio.DataClasses.STDrvOnceOrder;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.image.SmartImage;
import com.cyrelio.Utils.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;

public class NewDrvOrderDetailsActivity extends SuperActivity
{
    private static final String TAG = "erik_debug";

    private ImageButton btn_back = null;

    /**
     * Sort mode 1 is the only mode defined here and is sent as the request's sort parameter.
     */
    private final int SORT_DISTANCE = 1;
    private int nSortMode = SORT_DISTANCE;

	private PullToRefreshListView onceOrdersList = null;
    private ArrayList<STDrvOnceOrder> arrOnceOrders = new ArrayList<STDrvOnceOrder>();
    private ArrayList<STDrvOnceOrder> arrProductedOnceOrders = new ArrayList<STDrvOnceOrder>();
    private ArrayList<Long> UidList = new ArrayList<Long>();
    /**
     * The request sends this page number; it starts at 0 and is not changed here.
     */
    private int onceOrder_pageno = 0;
	Timer countTimer = null;
    private boolean firstRefresh = false;
    private boolean sortModeModified = false;

    /**
     * Window flags are added before super.onCreate and setContentView so they are in place when
     * the window is first shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	//锁屏时也显示窗体、点亮屏幕并保持屏幕常亮
    	getWindow().addFlags(
    			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    			|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
    			|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    			|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
    			);
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_driver_orderdetails);
        
        initControls();

    	// Runs after initControls, so the request goes out with page 0 and distance sorting once
    	// the views exist.
    	getPagedOnceOrders();
    }

	@Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics agent sees each visit to this screen as a
        // session.
        MobclickAgent.onResume(this);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();

	}

    private void initControls()
    {
		//关闭按钮处理逻辑
    	btn_back = (ImageButton) findViewById(R.id.btn_back);
    	btn_back.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				onClickBack();
			}
    	});
    	
    	//用户头像设置圆形
		SmartImageView imgPassPhoto = (SmartImageView) findViewById(R.id.imgPassengerPhoto);  
		imgPassPhoto.setImage(new SmartImage() {  
		    @Override  
		    public Bitmap getBitmap(Context context) {  
		        return BitmapFactory.decodeResource(getResources(), R.drawable.newicon_man_default);

		    }  
		}); 	
		imgPassPhoto.isCircular = true;
    }
    
    private void onClickBack()
    {
        finishWithAnimation();
    }

	private void getPagedOnceOrders()
	{
		//同步:取得分页顺风车信息
		CommManager.getPagedAcceptableOnceOrders_Rob(Global.loadUserID(getApplicationContext()), onceOrder_pageno, nSortMode,Global.getIMEI(getApplicationContext()),pagedOnceOrderHandler);
	}

	/**
	 * Field initializer, so the handler exists before onCreate passes it to the request.
	 */
	private AsyncHttpResponseHandler pagedOnceOrderHandler = new AsyncHttpResponseHandler() 
	{
		public void onSuccess(String content) 
		{
			super.onSuccess(content);

        }
	    	 
        public void onFailure(Throwable error, String content) 
        {
        	Global.showAdvancedToast(NewDrvOrderDetailsActivity.this, "返回数据失败!", Gravity.CENTER);
        	
	        super.onFailure(error, content);

	        // the list is not created in this screen
	        if (onceOrdersList != null)
	        	onceOrdersList.onRefreshComplete();
	        stopProgress();
        }
    };
}
