/*
 * Lists order notifications in a swipeable list. initView binds the title bar and the
 * SwipeListView, attaches a MessageAdapter, and requests the first page of order notifications for
 * the saved user ID and the device IMEI. older_ordernotif_handler parses the reply, appends each
 * decoded STNotifyOrder to data and hands the list to the adapter. Tapping back finishes the
 * screen.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelio.DataClasses.STNotifyOrder;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.adapter.MessageAdapter;
import com.cyrelio.PincheApp.widget.SwipeListView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
消息提醒:
          显示相关推消息

 */
public class MessageInfoActivity extends SuperActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageButton ib_back;
	private SwipeListView diaryListView;
	private int anc_page = 0;
	/**
	 * Sent as the page number of the one request made in initView; nothing here changes it from 0.
	 */
	private int order_notif_page =0;
	private int person_notif_page=0;
	private List<STNotifyOrder> data;
	private MessageAdapter adapter;

	/**
	 * Expects {result:{retcode, retmsg, retdata}}, with retdata an array on success. A retcode of
	 * -2 passes retmsg to logout, other non-zero codes show as a toast, and parse errors are only
	 * printed.
	 */
	private AsyncHttpResponseHandler older_ordernotif_handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Utils.mLogError(content + "-------");
			try {
				JSONObject result = new JSONObject(content).getJSONObject("result");
				int nRetCode = result.getInt("retcode");
				String szRetMsg = result.getString("retmsg");
				if (nRetCode == 0) {
					JSONArray arrItems = result.getJSONArray("retdata");
					for (int i = 0; i < arrItems.length(); i++) {
						JSONObject itemObj = arrItems.getJSONObject(i);
						STNotifyOrder notifyitem = STNotifyOrder.dcodeFromJSON(itemObj);
						data.add(notifyitem);
						// The adapter is given the same list and refreshed after every item, so
						// rows appear in server order one by one; an empty array leaves the list
						// unchanged.
						adapter.setData(data);
						adapter.notifyDataSetChanged();
						Utils.mLogError(data.size() + "---------");

					}
				} else if (nRetCode == -2) {
					logout(szRetMsg);
				} else {
					Global.showAdvancedToast(MessageInfoActivity.this, szRetMsg, Gravity.CENTER);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Global.showAdvancedToast(MessageInfoActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layou);
		initView();

	}

	/**
	 * Must run after setContentView so that the views it looks up exist.
	 */
	private void initView() {
		tv_title=(TextView) findViewById(R.id.tv_titlebar_title);
		tv_title.setText("消息提醒");
		ib_back=(ImageButton) findViewById(R.id.ib_titlebar_back);
		ib_back.setOnClickListener(this);
		diaryListView=(SwipeListView) findViewById(R.id.lv_list);
		adapter=new MessageAdapter(this, diaryListView);
		diaryListView.setAdapter(adapter);
		// The request starts before data is assigned on the next line; the handler's appends
		// depend on data being set by the time the reply is processed.
		CommManager.getOrderNotifPage(Global.loadUserID(getApplicationContext()), order_notif_page, Global.getIMEI(getApplicationContext()), older_ordernotif_handler);
		data = new ArrayList<STNotifyOrder>();
		adapter.setOnRightItemClickListener(new MessageAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				Toast.makeText(MessageInfoActivity.this, "删除", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.ib_titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}
}
