/*
 * Handles broadcasts from the Getui push SDK. For message-data broadcasts it reports receipt of
 * the message back to the SDK, decodes the payload bytes to a string and passes it to
 * updateContent. updateContent parses the payload's custom_content block and starts the activity
 * chosen by its typecode. For client-id broadcasts the id is stored through Global.saveCID, and
 * any other action is ignored.
 */
package com.cyrelio.PincheApp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.LogoActivity;
import com.cyrelio.PincheApp.NewDriverOrderDetailActivity;
import com.cyrelio.PincheApp.NewMainActivity;
import com.cyrelio.PincheApp.NewPassOrderDetailActivity;
import com.cyrelio.Utils.mutil.Utils;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收并处理个推 Push 消息
 */
public class PushDemoReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        Utils.mLogError("--个推--onReceive() action=" + bundle.getInt("action"));
        Utils.mLogError("--个推--onReceive() GET_MSG_DATA=" + PushConsts.GET_MSG_DATA);
        Utils.mLogError("--个推--onReceive() GET_CLIENTID=" + PushConsts.GET_CLIENTID);
        Utils.mLogError("--个推--onReceive() THIRDPART_FEEDBACK=" + PushConsts.THIRDPART_FEEDBACK);
        // The action code chooses the branch; the log lines above print the SDK constants so a
        // received action can be matched against them.
        switch (bundle.getInt("action")) {

            case PushConsts.GET_MSG_DATA:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                
                // Acknowledges the message to the push service with feedback code 90001; the
                // result is only logged and does not affect processing.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                
                Utils.mLogError("--个推--onReceive() taskid=" + taskid);
                Utils.mLogError("--个推--onReceive() messageid=" + messageid);
                Utils.mLogError("--个推--onReceive() result=" + result);
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    Utils.mLogError("--个推--onReceive() payload=" + data);
                    updateContent(context,data);
                }
                break;
                
            case PushConsts.GET_CLIENTID:
                String cid = bundle.getString("clientid");
                Utils.mLogError("--个推--onReceive() cid=" + cid);
                Global.saveCID(context, cid);
                break;
            default:
                break;
        }
    }
    private void updateContent(Context context,String payload) {
        // A null or empty payload opens nothing.
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        
        try {
			JSONObject rootObj = new JSONObject(payload);
			// typecode, orderid and ordertype must all be present. A missing key throws
			// JSONException, which is caught below, so no screen is opened.
			JSONObject custom_content = rootObj.getJSONObject("custom_content");
			int typecode = custom_content.getInt("typecode");
			long orderid = custom_content.getLong("orderid");
			custom_content.getInt("ordertype");

			// Typecodes not listed here fall through the switch and open nothing.
			switch(typecode)
			{
			// Types 4 and 5 forward the whole raw payload to NewMainActivity under the
			// "pushresult" extra.
			case 4:
			case 5:
				{
					Intent it = new Intent();
					it.putExtra("pushresult", payload);
					it.setClass(context.getApplicationContext(), NewMainActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
					// application context rather than from an activity.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(it);
				}
				break;
			case 6:	//启动应用程序
				{
					Intent it = new Intent();
					it.setClass(context.getApplicationContext(), LogoActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(it);
				}
				break;
			case 210:
			// The passenger order screen receives the order id under the "orderid" key.
			case 235:	//启动乘客订单界面
				{
					Intent it = new Intent();
					it.putExtra("orderid", orderid);
					it.putExtra("fromact", 0);
					it.setClass(context.getApplicationContext(), NewPassOrderDetailActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(it);
				}
				break;
			case 220:
			case 230:
			case 250:
			case 240:	//启动司机订单界面
				{
					Intent it = new Intent();
					// The driver order screen receives the order id under "id", not "orderid" as
					// the passenger screen does; both screens get fromact 0.
					it.putExtra("id", orderid);
					it.putExtra("fromact", 0);
					it.setClass(context.getApplicationContext(), NewDriverOrderDetailActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					context.getApplicationContext().startActivity(it);					
				}
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
