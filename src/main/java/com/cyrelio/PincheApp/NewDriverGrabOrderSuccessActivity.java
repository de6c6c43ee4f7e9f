/*
 * Polls the server once a second, through checkOnceOrderAgree with the user ID and IMEI, to learn
 * whether the passenger has paid for the grabbed order tmpOrderId. agree_handler reads each
 * reply's retcode: 0 opens NewOrderActivity on the driver page, -7 closes on a cancellation
 * notice, and each reply counts wait_time down to a timeout. countTimer doubles as the stop flag,
 * and null means polling has ended.
 */
package com.cyrelio.PincheApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NewDriverGrabOrderSuccessActivity extends Activity{
	long tmpOrderId = 0;
	TimerTask countTask = null;
	/**
	 * Decremented once per parsed reply, so it counts replies rather than seconds.
	 */
	int wait_time = 3;
	Timer countTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_driver_graborder_success);
		tmpOrderId = getIntent().getExtras().getLong("tmpOrderId");
		startCounting();
	}
	
	/**
	 * Cancels any earlier timer first so only one polling loop runs at a time.
	 */
	private void startCounting(){
		if(countTimer!=null){
			countTimer.cancel();
		}
		
		countTask = new TimerTask(){
			public void run(){
				CommManager.checkOnceOrderAgree(Global.loadUserID(getApplicationContext()),tmpOrderId, Global.getIMEI(getApplicationContext()),agree_handler);
			}
		};
		
		// Delay 0 and period 1000 send the first check at once and one per second after, whether
		// or not earlier replies have arrived.
		countTimer = new Timer();
	    /*
	     * 计时启动时间
	     * 第1个参数TimerTask task：要执行的任务。
	     *
	     * 第2个参数long delay：多少時间后执行任务（以毫秒为单位）
         *
	     * 第3个参数long period：执行任务周期（以毫秒为单位）。
         *
	     * */
		countTimer.schedule(countTask, 0, 1000);
	}
	
	private AsyncHttpResponseHandler agree_handler = new AsyncHttpResponseHandler(){
		public void onSuccess(String content){
			super.onSuccess(content);
			// A reply to a check sent before polling stopped changes nothing any more.
			if(countTimer == null){
				return;
			}
			
			try {				
				System.out.println("grabordersuccess:agree_handler"+content);
				
				// If retcode or retmsg is missing, getInt or getString throws and the catch skips
				// the rest, so that reply neither decides nor counts down.
				int nRetCode = new JSONObject(content).getInt("retcode");
				new JSONObject(content).getString("retmsg");
				
				if(nRetCode == 0){
					if(countTimer!=null){
						countTimer.cancel();
						countTimer = null;
						countTask.cancel();
					}
					finish();

			        Global.showAdvancedToast(NewDriverGrabOrderSuccessActivity.this,"乘客已经付款！", Gravity.CENTER);

					Intent intent = new Intent(NewDriverGrabOrderSuccessActivity.this, NewOrderActivity.class);	
					intent.putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_RIGHT());
					intent.putExtra("displayDriverPage", true);
					getIntent().putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_LEFT());
					startActivity(intent);
				}
//				Else if the passenger canceled the order...
				else if(nRetCode == -7){
					if(countTimer!=null){
						countTimer.cancel();
						countTimer = null;
						countTask.cancel();
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});

			        Global.showAdvancedToast(NewDriverGrabOrderSuccessActivity.this,"乘客主动取消了订单！", Gravity.CENTER);
					
					finish();
				}
				
				// Example: starting from 3, the first, second and third parsed replies leave 2, 1
				// and 0, and at 0 the timeout branch runs.
				wait_time = wait_time-1;
							
				if(wait_time<=0){					
					if(countTimer!=null){
						countTimer.cancel();
						countTimer = null;
						countTask.cancel();
						
						Intent intent = new Intent(NewDriverGrabOrderSuccessActivity.this, NewOrderActivity.class);	
						intent.putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_RIGHT());
						intent.putExtra("displayDriverPage", true);
						getIntent().putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_LEFT());
						startActivity(intent);
						
						finish();
					}
					
					((TextView)findViewById(R.id.txt1)).setText("抱歉!");
					((TextView)findViewById(R.id.txt2)).setText("拼友未支付，赶快看看其他订单吧！");
					((TextView)findViewById(R.id.txt3)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.txt4)).setVisibility(View.INVISIBLE);
				}
	        } 
			catch (Exception ex) {
			    ex.printStackTrace();
			}
		}
		
		// Failed requests leave wait_time unchanged, so network errors do not shorten the
		// countdown, and polling goes on.
		public void onFailure(Throwable error, String content) 
		{
			super.onFailure(error, content);
					    
	        Global.showAdvancedToast(NewDriverGrabOrderSuccessActivity.this, NewDriverGrabOrderSuccessActivity.this.getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
	   }
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer discards its scheduled task, so no checks run after the screen is
		// gone.
		if(countTimer!=null){
			countTimer.cancel();
			countTimer = null;
		}
	}
}
