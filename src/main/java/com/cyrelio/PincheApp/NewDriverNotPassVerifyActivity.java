/*
 * Shows the driver a not-yet-verified screen, logs the temporary order ID from the launching
 * intent, and provides handlers to phone customer service and to close the screen.
 */
package com.cyrelio.PincheApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class NewDriverNotPassVerifyActivity extends Activity{
	long tmpOrderId = 0;
	TimerTask countTask = null;
	int wait_time = 15;
	Timer countTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_driver_notpass_verify);
		// The launching intent must carry extras; without the key, getLong returns 0.
		tmpOrderId = getIntent().getExtras().getLong("tmpOrderId");
		System.out.println("tmpOrderId :"+tmpOrderId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//拨打电话： 调用系统的拨号服务实现电话拨打功能 (需添加一 行打电话配置权限参数)
	public void contactClientService(View view){
		// ACTION_CALL places the call directly rather than only opening the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
		startActivity(intent);
	}
	
	public void close(View view){
		finish();
	}
}
