/*
 * Lets the passenger publish a trip and hands the new order to the waiting screen. startTime and
 * dateLabel begin at now and "today" and change together when the picker closes. publish checks
 * the places and sends the fare with the position the home screen saved. The reply's order, wait
 * times, places and driver count go into the "wait_time_list" and "single_order_data" preferences
 * and into the intent for NewWaitToAcceptSingle, and then this screen closes.
 */
package com.cyrelio.PincheApp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.view.NewWheelDateTimePickerDlg;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * The passenger publishes a trip: start, destination, time and fare. The order goes to the
 * drivers near the start, and the waiting screen follows it.
 */
public class PassPubCityOrderActivity extends SuperActivity implements View.OnClickListener {
	private EditText etStart, etEnd, etPrice;
	private Button btnDate;
	/**
	 * Sent to the server as year-month-day, a space, then hour:minute, always 16 characters; the
	 * handler reads the hour from characters 11–12 and the minute from 14–15.
	 */
	private String startTime;
	/**
	 * What the date button shows before the time; after a pick it becomes the month and day, such
	 * as "3月8日".
	 */
	private String dateLabel = "今天";

	/** A driver near the start, as the waiting screen keeps it. */
	public static class DriverLocationData {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pass_pubcityorder_new);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("发布拼车");
		etStart = (EditText) findViewById(R.id.txtStartCity);
		etEnd = (EditText) findViewById(R.id.txtEndCity);
		etPrice = (EditText) findViewById(R.id.et_passpub_price);
		btnDate = (Button) findViewById(R.id.btnDate);
		// Starts at the current moment, so a trip published without opening the picker leaves now.
		setTime(Calendar.getInstance());
		btnDate.setOnClickListener(this);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		findViewById(R.id.bt_pass_order).setOnClickListener(this);
	}

	private void setTime(Calendar cal) {
		// %tF is the ISO date, and %<tH:%<tM reuse the same calendar for a zero-padded hour and
		// minute, so 9:05 gives "09:05".
		startTime = String.format("%tF %<tH:%<tM", cal);
		btnDate.setText(dateLabel + String.format(" %tH:%<tM", cal));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDate:
			// The picker's values are read when it is dismissed, however it closes.
			final NewWheelDateTimePickerDlg dlg = new NewWheelDateTimePickerDlg(this);
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Calendar cal = Calendar.getInstance();
					int[] md = dlg.getDay();
					// A month earlier than the current one is taken as next year: picking month 1
					// while it is month 12 moves the year on by one. A picked day earlier in the
					// current month stays in this year.
					if (md[0] < cal.get(Calendar.MONTH) + 1) {
						cal.add(Calendar.YEAR, 1);
					}
					// Calendar counts months from 0, the picker from 1.
					cal.set(Calendar.MONTH, md[0] - 1);
					cal.set(Calendar.DAY_OF_MONTH, md[1]);
					cal.set(Calendar.HOUR_OF_DAY, dlg.getHour());
					cal.set(Calendar.MINUTE, dlg.getMinute());
					// Set before setTime so the button shows the picked day instead of "today".
					dateLabel = md[0] + "月" + md[1] + "日";
					setTime(cal);
				}
			});
			dlg.show();
			break;
		case R.id.bt_pass_order:
			publish();
			break;
		default:
			finish();
			break;
		}
	}

	private void publish() {
		String start = etStart.getText().toString().trim();
		String end = etEnd.getText().toString().trim();
		// Only one empty field is reported, the start before the destination.
		if (start.length() == 0 || end.length() == 0) {
			Global.showAdvancedToast(this, start.length() == 0 ? "请输入出发地" : "请输入目的地", Gravity.CENTER);
			return;
		}
		String price = etPrice.getText().toString().trim();
		startProgress();
		// An empty fare is sent as 0.
		CommManager.publishOnceOrder(Global.loadUserID(this), start, end, startTime,
				price.length() == 0 ? 0 : Double.parseDouble(price), Global.loadLatitude(this),
				Global.loadLongitude(this), Global.getIMEI(this), handler);
	}

	/**
	 * atTop is false: the reply nests retcode and retdata under "result".
	 */
	private AsyncHttpResponseHandler handler = answerHandler(false, new Answer() {
		@Override
		public void onAnswer(JSONObject result) throws Exception {
			JSONObject order = result.getJSONObject("retdata");
			SharedPreferences.Editor wait = getSharedPreferences("wait_time_list", MODE_PRIVATE).edit();
			wait.putLong("order_id", order.getLong("order_id"));
			wait.putInt("wait_time", order.getInt("wait_time"));
			wait.putInt("pub12_time", order.getInt("pub12_time"));
			wait.putInt("pub23_time", order.getInt("pub23_time"));
			wait.putString("date", dateLabel);
			wait.putString("startaddr", order.getString("start_addr"));
			wait.putString("endaddr", order.getString("end_addr"));
			wait.putString("lat", String.valueOf(order.getDouble("start_lat")));
			wait.putString("lng", String.valueOf(order.getDouble("start_lng")));
			// Characters 11–12 of startTime are the hour and 14–15 the minute, so "…09:05" stores
			// hour 9 and minute 5.
			wait.putInt("hour", Integer.parseInt(startTime.substring(11, 13)));
			wait.putInt("minute", Integer.parseInt(startTime.substring(14, 16)));
			// commit writes at once, before the waiting screen is started and reads these values.
			wait.commit();
			getSharedPreferences("single_order_data", MODE_PRIVATE).edit()
					.putFloat("cost_detail", (float) order.getDouble("price")).commit();
			Intent intent = new Intent(PassPubCityOrderActivity.this, NewWaitToAcceptSingle.class);
			intent.putExtra("startName", order.getString("start_addr"));
			intent.putExtra("endName", order.getString("end_addr"));
			// The whole result is passed on, wrapped under "result" the way the server's replies
			// are shaped.
			intent.putExtra("chezhu", new JSONObject().put("result", result).toString());
			intent.putExtra("btnOnceDate", btnDate.getText().toString());
			intent.putExtra("order_id", order.getLong("order_id"));
			// Only the number of drivers in driver_list goes into the intent.
			intent.putExtra("drvcount", order.getJSONArray("driver_list").length());
			intent.putExtra("start_lat", order.getDouble("start_lat"));
			intent.putExtra("start_lng", order.getDouble("start_lng"));
			intent.putExtra("end_lat", order.getDouble("end_lat"));
			intent.putExtra("end_lng", order.getDouble("end_lng"));
			startActivity(intent);
			// Closing here keeps Back on the waiting screen from returning to the filled form.
			finish();
		}
	});
}
