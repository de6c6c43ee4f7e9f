/*
 * Shows the detail of one carpool order in one of two modes, chosen by the "fromact" extra: a
 * passenger viewing the driver's order, or a driver viewing the passenger. onCreate binds the
 * views, and setView reads the extras, picks the mode and sends one detail request. The matching
 * response handler fills the text views and stores shared fields (state, phone, driverid,
 * starttime, submittype) that the click listeners read later. The single submit button then pays,
 * confirms completion or opens rating, depending on submittype. Cancel and call actions go through
 * confirm dialogs or popups, and server replies use retcode 0 for success and -2 for logout.
 */
package com.cyrelio.PincheApp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.image.SmartImage;
import com.cyrelio.Utils.image.SmartImageView;
import com.cyrelio.Utils.mutil.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity built on SuperActivity; startProgress, stopProgress and logout are not defined here, so
 * they are inherited.
 */
public class NewPassOrderDetailActivity extends SuperActivity {
	
	/**
	 * Created in findView and used only to inflate the two popup layouts.
	 */
	private LayoutInflater mInflater;

	private ImageButton ibBack;
	private ImageButton ibPhone;
	private Button btCancel;
	private Button btSubmit;

	private TextView tvTitle;
	private TextView tvName;
	private TextView tvCar;
	private TextView tvCarpoolingnum;
	private TextView tvGoodcommentnum;
	private TextView tvOrderNum;
	private TextView tvPlatformFee;
	private TextView tvInsuranceFee;
	private TextView tvServiceFee;
	private TextView tvStartAddr;
	private TextView tvEndAddr;
	private TextView tvTime;
	private TextView tvInsuranceId;
	private TextView tvInsuranceName;
	private TextView tvInsuranceNum;
	private TextView tvStatus;
	private TextView tvDistance;
	private SmartImageView sivPhoto;

	/**
	 * Read from the "orderid" extra, defaulting to 0, and sent with every request this screen
	 * makes.
	 */
	private long orderid;
	/**
	 * Holds the uid of the other party. The passenger path stores driver_info.uid here and the
	 * driver path stores the first pass_list entry's uid; both the rating screen and the confirm
	 * flow pass it on.
	 */
	private long driverid;
	private PopupWindow pWin;
	/**
	 * Cancel reason sent by cancelOrderPay. It starts as the third option's text, so pressing OK
	 * without choosing a row sends that reason.
	 */
	private String str = "其他原因";
	/**
	 * Selects what btSubmit does: 0 does nothing, 1 pays, 2 confirms completion and 3 opens
	 * rating. The response handlers set it together with the button's text and visibility.
	 */
	private int submittype = 0;

	/**
	 * Mode switch for the whole screen: it decides the title, which fee lines show and which
	 * detail request and handler are used.
	 */
	private int fromact; //0用车详情   其他载客详情
	private long passid;
	private String phone = "";
	private int evaluated = 0;
	private long starttime = 0;
	/**
	 * Order state from the last detail reply. It stays 0 until a reply sets it, so an early tap on
	 * the phone button falls to the final else branch and shows the cancelled-order message.
	 */
	private int state;
	/**
	 * Prompt shown before dialing; setView picks the driver or co-rider wording by mode.
	 */
	private String phoneMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findView, because findViewById searches it; setView in
		// turn needs the views that findView bound.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpassorderdetail);

		findView();
		setView();
	}

	private void findView() {
		mInflater = LayoutInflater.from(this);

		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		btCancel = (Button) findViewById(R.id.bt_titlebar_other);

		tvName = (TextView) findViewById(R.id.tv_orderdetail_name);
		tvCar = (TextView) findViewById(R.id.tv_orderdetail_car);
		tvCarpoolingnum = (TextView) findViewById(R.id.tv_orderdetail_carpoolingnum);
		tvGoodcommentnum = (TextView) findViewById(R.id.tv_orderdetail_goodcommentnum);
		ibPhone = (ImageButton) findViewById(R.id.ib_orderdetail_phone);
		tvOrderNum = (TextView) findViewById(R.id.tv_orderdetail_ordernum);
		tvPlatformFee = (TextView) findViewById(R.id.tv_orderdetail_platformfee);
		tvInsuranceFee = (TextView) findViewById(R.id.tv_orderdetail_insurancefee);
		tvServiceFee = (TextView) findViewById(R.id.tv_orderdetail_servicefee);
		tvStartAddr = (TextView) findViewById(R.id.tv_orderdetail_startaddr);
		tvEndAddr = (TextView) findViewById(R.id.tv_orderdetail_endaddr);
		tvTime = (TextView) findViewById(R.id.tv_orderdetail_time);
		tvInsuranceId = (TextView) findViewById(R.id.tv_orderdetail_insuranceid);
		tvInsuranceName = (TextView) findViewById(R.id.tv_orderdetail_insurancename);
		tvInsuranceNum = (TextView) findViewById(R.id.tv_orderdetail_insurancenum);
		tvStatus = (TextView) findViewById(R.id.tv_orderdetail_status);
		tvDistance = (TextView) findViewById(R.id.tv_orderdetail_distance);
		btSubmit = (Button) findViewById(R.id.bt_orderdetail_submit);
		sivPhoto = (SmartImageView) findViewById(R.id.siv_orderdetail_photo);
	}

	private void setView() {
		Intent intent = getIntent();
		// With no extra, the id is 0 and the request is still sent with it.
		orderid = intent.getLongExtra("orderid", 0);
		// When the "fromact" extra is absent the default 0 selects the passenger-side path.
		fromact = intent.getIntExtra("fromact", 0);
		Utils.mLogError("orderid=" + orderid);

		// Both action buttons start hidden; only the detail reply decides which of them to show.
		btSubmit.setVisibility(View.GONE);
		btCancel.setVisibility(View.GONE);
		btCancel.setText("取消订单");

		if (fromact == 0) {
			tvTitle.setText("用车详情");
			// The passenger path hides the platform and insurance fee lines, which its handler
			// never fills, and shows the car line filled from driver_info.style.
			tvPlatformFee.setVisibility(View.INVISIBLE);
			tvInsuranceFee.setVisibility(View.INVISIBLE);
			tvCar.setVisibility(View.VISIBLE);
			phoneMsg = "您确定要拨打该车主电话吗？";
			// The request is asynchronous, so the listeners set below are in place before any
			// reply updates state or submittype.
			getPassData();
		} else {
			tvTitle.setText("载客详情");
			phoneMsg = "您确定要拨打该拼友电话吗？";
			tvPlatformFee.setVisibility(View.VISIBLE);
			tvInsuranceFee.setVisibility(View.VISIBLE);
			tvCar.setVisibility(View.INVISIBLE);
			getDriverData();
		}

		// A circular placeholder avatar is set at creation; the detail handler later calls
		// setImageUrl with a gender-based fallback drawable.
		sivPhoto.isCircular = true;
		sivPhoto.setScaleType(ScaleType.FIT_XY);
		sivPhoto.setImage(new SmartImage() {
			@Override
			public Bitmap getBitmap(Context context) {
				return BitmapFactory.decodeResource(getResources(),
						R.drawable.newicon_man_default);
			}
		});

		// Dispatches on submittype; while it is still 0, because no reply has set it, a tap does
		// nothing.
		btSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submittype == 1) {
					goPay();
				} else if (submittype == 2) {
					showConfirmDialog();
				} else  if (submittype == 3){
					// Argument order as written: fromact 1, the logged-in user's id in the
					// driverid slot and the stored driverid field in the passid slot. The confirm
					// handler passes the two ids the other way round.
					goComment(1, Global.loadUserID(getApplicationContext()), driverid, orderid);
				}
			}
		});

		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only state 6 dials, and only when a non-empty phone number was read from the reply;
		// states 1, 2 and 7 and any other value show an explanatory popup instead.
		ibPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == 6) {
					if (phone != null && !"".equals(phone)) {
						callDriver(phone, phoneMsg);
					}
				} else if (state == 1){
					showCanntPhoneDialog("抢单且拼友付款后可与其联系");
				} else if (state == 2) {
					showCanntPhoneDialog("拼友付款后可与其联系");
				} else if (state == 7) {
					showCanntPhoneDialog("订单已完成，不可再与拼友联系");
				} else {
					showCanntPhoneDialog("拼友已取消订单，不可再与其联系");
				}
			}
		});

		// State 1 gets a plain confirm dialog; any other state gets the reason popup, whose OK
		// sends the chosen reason through the pay-cancel request.
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == 1) {
					showCancelDialog();
				} else {
					showSelectDialog();
				}
			}
		});
	}
	
	/**
	 * Confirm dialog for cancelling before payment. Its positive button calls cancelOrderPre,
	 * which sends no reason.
	 */
	private void showCancelDialog() {
		CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
		.message("您确定要取消该订单吗？")
		.type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
		.positiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrderPre();
			}
		})
		.build();
		dialog.show();
	}

	/**
	 * No progress indicator is started for either cancel request, so cancelOrderHandler has none
	 * to stop.
	 */
	private void cancelOrderPre() {
		CommManager.cancelOnceOrder2(Global.loadUserID(getApplicationContext()),
				orderid, Global.getIMEI(getApplicationContext()),
				cancelOrderHandler);
	}

	/**
	 * Sends the reason text chosen in the popup together with the order id; the reply goes to
	 * cancelOrderPayHandler.
	 */
	private void cancelOrderPay(String result) {
		CommManager.cancelOnceOrderPay(Global.loadUserID(getApplicationContext()),
				orderid, result, Global.getIMEI(getApplicationContext()),
				cancelOrderPayHandler);
	}

	/**
	 * Builds the payment screen's input from the text already shown on screen instead of from the
	 * JSON, so it depends on the detail handler having filled those views first.
	 */
	private void goPay() {
		Intent intent = new Intent(this, NewPassOnceOrderConfirmActivity.class);
		intent.putExtra("orderid", orderid);
		Bundle bundle = new Bundle();
		bundle.putString("start_addr", tvStartAddr.getText().toString());
		bundle.putString("end_addr", tvEndAddr.getText().toString());
		// Strips the label prefix that the handlers add to the time text, leaving only the
		// server's start_time string.
		bundle.putString("start_time", tvTime.getText().toString().replace("用车时间：", ""));
		// Removes the currency sign before parsing; for example, a fee text of ￥12.50 becomes
		// 12.50 and parses to 12.5. If the fee view still holds text without a number, parseDouble
		// throws.
		bundle.putDouble("price", Double.parseDouble(tvServiceFee.getText().toString().replace("￥", "")));
		intent.putExtras(bundle);
		startActivity(intent);
		// Closes this screen so the back button does not return to an order whose state the
		// payment has changed.
		finish();
	}

	/**
	 * Called only from the completion dialog. The progress indicator shown here is stopped in
	 * confirmHandler on success or failure.
	 */
	private void goConfirm() {
		startProgress();
		CommManager.confirmOnceOrder2(Global.loadUserID(this), orderid,
				Global.getIMEI(this), confirmHandler);
	}

	private void getPassData() {
		startProgress();
		CommManager.getDetailedPassengerOrderInfo(
				Global.loadUserID(getApplicationContext()), orderid, 1,
				Global.getIMEI(getApplicationContext()), orderDetailHandler);
	}

	/**
	 * Driver-side counterpart of getPassData; its reply is parsed by detDriverOrderInfoHandler,
	 * which reads the pass_list array instead of driver_info.
	 */
	private void getDriverData() {
		startProgress();
		CommManager.getDetailedDriverOrderInfo(Global.loadUserID(getApplicationContext()), orderid,
				1, Global.getIMEI(getApplicationContext()), detDriverOrderInfoHandler);
	}

	/**
	 * The fromact parameter shadows the field of the same name, so the extra sent is the argument,
	 * not this screen's mode. The method finishes this activity after starting the rating screen.
	 */
	public void goComment(int fromact, long driverid, long passid, long orderid) {
		Intent intent = new Intent(this, NewPassCommentActivity.class);
		intent.putExtra("fromact", fromact);
		intent.putExtra("driverid", driverid);
		intent.putExtra("passid", passid);
		intent.putExtra("orderid", orderid);
		startActivity(intent);
		finish();
	}

	/**
	 * Shown for state 6 (submittype 2); confirming calls goConfirm, which reports completion of
	 * the order to the server.
	 */
	private void showConfirmDialog() {
		CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
		.message("您确定完成本次服务了吗？确定后车费即划入车主账号。")
		.type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
		.positiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goConfirm();
			}
		})
		.build();
		dialog.show();
	}

	/**
	 * The number is passed as final so the positive listener can use it after the dialog is built;
	 * dialing happens only when that button is pressed.
	 */
	private void callDriver(final String phone, String message) {
		CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
		.message(message)
		.type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
		.positiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.callPhone(phone, NewPassOrderDetailActivity.this);
			}
		})
		.build();
		dialog.show();
	}

	private void showSelectDialog() {
		// pWin is shared with showCanntPhoneDialog. While either popup is open, a call to the
		// other does nothing. Closing a popup, by its buttons, back or a touch outside, sets pWin
		// back to null.
		if (pWin == null) {
			// A new view is inflated on every open, so the radio indicators start from the
			// layout's defaults each time, while str keeps its last value.
			View view = mInflater.inflate(R.layout.dlg_alert_cancle, null);

			LinearLayout layout_driver_no_coming = (LinearLayout) view
					.findViewById(R.id.layout_driver_no_coming);
			LinearLayout user_cancle_to_anywhere = (LinearLayout) view
					.findViewById(R.id.user_cancle_to_anywhere);
			LinearLayout other_result = (LinearLayout) view
					.findViewById(R.id.other_result);

			TextView view1 = (TextView) view.findViewById(R.id.textView_chezhu_result);
			TextView view2 = (TextView) view.findViewById(R.id.textView_user_cannot_go);
			TextView view3 = (TextView) view.findViewById(R.id.textView_other_result);

			final ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			final ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			final ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
			Button btnOk = (Button) view.findViewById(R.id.btnOk);
			Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

			// The constructor's last argument already makes the popup focusable, which lets back
			// presses and outside touches dismiss it.
			pWin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			pWin.setFocusable(true);
			pWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					pWin = null;
				}
			});
			// The popup width is set from the display width in pixels: for example, 1080 pixels
			// gives a width of 1040 here.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			pWin.setWidth(dm.widthPixels - 40);
			pWin.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);

			// Each of the three rows sets str to its reason and marks only its own indicator as
			// chosen, so exactly one indicator shows as selected after any tap.
			layout_driver_no_coming.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					str = "车主没来";
					imageView1.setBackgroundResource(R.drawable.point_pay_choose);
					imageView2.setBackgroundResource(R.drawable.point_pay_unchoose);
					imageView3.setBackgroundResource(R.drawable.point_pay_unchoose);
				}
			});

			user_cancle_to_anywhere.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					str = "行程取消";
					imageView1.setBackgroundResource(R.drawable.point_pay_unchoose);
					imageView2.setBackgroundResource(R.drawable.point_pay_choose);
					imageView3.setBackgroundResource(R.drawable.point_pay_unchoose);
				}
			});

			other_result.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					str = "其他原因";
					imageView1.setBackgroundResource(R.drawable.point_pay_unchoose);
					imageView2.setBackgroundResource(R.drawable.point_pay_unchoose);
					imageView3.setBackgroundResource(R.drawable.point_pay_choose);
				}
			});

			// Closes without sending anything; dismiss also triggers the dismiss listener, which
			// clears pWin as well.
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pWin.dismiss();
					pWin = null;
				}
			});

			// Sends the current reason before closing, so the request goes out even though the
			// popup is gone by the time the reply arrives.
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					cancelOrderPay(str);
					pWin.dismiss();
					pWin = null;
				}
			});
		}
	}

	/**
	 * Information-only popup with a single OK button. It shares pWin with the reason popup, so it
	 * opens only when no popup is showing.
	 */
	private void showCanntPhoneDialog(String msg){
		if (pWin == null) {
			View view = mInflater.inflate(R.layout.newphonedlg, null);
			TextView tvmsg = (TextView) view.findViewById(R.id.tv_phone_msg);
			Button btnOk = (Button) view.findViewById(R.id.bt_phone);
			tvmsg.setText(msg);

			pWin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			pWin.setFocusable(true);
			pWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					pWin = null;
				}
			});
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// 80 pixels narrower than the display: for example, 1080 gives 1000, narrower than the
			// reason popup.
			pWin.setWidth(dm.widthPixels - 80);
			pWin.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);

			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					pWin.dismiss();
					pWin = null;
				}
			});
		}
	}

	/**
	 * Reply to the completion confirmation. Unlike the detail handlers, it reads retcode and
	 * retmsg at the top level of the JSON rather than under "result".
	 */
	private AsyncHttpResponseHandler confirmHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			stopProgress();
			Utils.mLogError("订单确认：" + content);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(content);
				// If retcode or retmsg is missing, getInt or getString throws; the catch only
				// prints the trace, so the user sees no toast.
				int nRetcode = jsonObj.getInt("retcode");
				String jsonMsg = jsonObj.getString("retmsg");
				if (nRetcode == 0) {
					@SuppressWarnings("unused")
					JSONObject retdata = jsonObj.getJSONObject("retdata");
					Global.showAdvancedToast(NewPassOrderDetailActivity.this,
							"订单确认成功", 0x11);
					// Passes fromact 0, the other party's id as driverid and the logged-in user as
					// passid, then this screen closes.
					goComment(0, driverid, Global.loadUserID(getApplicationContext()), orderid);
				} else if (nRetcode == -2) {
					logout(jsonMsg);
				} else {
					Global.showAdvancedToast(NewPassOrderDetailActivity.this,
							jsonMsg, 0x11);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(NewPassOrderDetailActivity.this,
					"订单确认异常，请重新确认", 0x11);
		}
	};

	/**
	 * Passenger-side detail reply. The JSON is unwrapped as result, then retcode, retmsg and
	 * retdata; each field is read in its own try so that one missing key does not block the
	 * others.
	 */
	private AsyncHttpResponseHandler orderDetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			stopProgress();			
			Utils.mLogError("pass订单详情：" + content);

			JSONObject jsonResult;
			try {
				JSONObject jsonObj = new JSONObject(content);
				jsonResult = jsonObj.getJSONObject("result");
				int nRetcode = jsonResult.getInt("retcode");
				String jsonMsg = jsonResult.getString("retmsg");
				if (nRetcode == 0) {
					JSONObject retdata = jsonResult.getJSONObject("retdata");
					try {
						String orderNum = retdata.getString("order_num");
						tvOrderNum.setText("订单编号：" + orderNum);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						double price = retdata.getDouble("price");
						// Written with a ￥ prefix because goPay later strips that sign and parses
						// the rest as the price.
						tvServiceFee.setText("￥" + Utils.formatDouble(price, 2));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Stored for the phone listener; the next block reads the same key again
						// to set up the buttons.
						state = retdata.getInt("state");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						double distance = retdata.getDouble("total_distance");
						tvDistance.setText(Utils.formatDouble(distance, 1) + "公里");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Button rules: 1 shows cancel only. 2 shows "pay" and hides cancel. 6
						// shows "confirm" together with cancel. 7, like any other state, hides
						// both.
						state = retdata.getInt("state");
						if (state == 1) {
							btCancel.setVisibility(View.VISIBLE);
						} else if (state == 2) {
							btSubmit.setText("去支付");
							btSubmit.setVisibility(View.VISIBLE);
							submittype = 1;
							btCancel.setVisibility(View.GONE);
						} else if (state == 6) {
							btSubmit.setText("确认完成");
							btSubmit.setVisibility(View.VISIBLE);
							submittype = 2;
							btCancel.setVisibility(View.VISIBLE);
						} else if (state == 7) {
							btSubmit.setVisibility(View.GONE);
							btCancel.setVisibility(View.GONE);
						} else{
							btSubmit.setVisibility(View.GONE);
							btCancel.setVisibility(View.GONE);
							btCancel.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String startAddr = retdata.getString("start_addr");
						tvStartAddr.setText(startAddr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String endAddr = retdata.getString("end_addr");
						tvEndAddr.setText(endAddr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String time = retdata.getString("start_time");
						tvTime.setText("用车时间：" + time);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String insuranceName = retdata.getString("isd_name");
						tvInsuranceName.setText("被保险人：" + insuranceName);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String insuranceId = retdata.getString("appl_no");
						tvInsuranceId.setText("保险单号：" + insuranceId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						int insuranceNum = retdata.getInt("total_amount");
						tvInsuranceNum.setText("保险金额：" + insuranceNum);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String statusdes = retdata.getString("state_desc");
						tvStatus.setText(statusdes);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Read outside any inner try: if driver_info is missing, the outer catch skips
					// all the driver fields below, but the order fields above are already shown.
					JSONObject driverInfo = retdata.getJSONObject("driver_info");
					try {
						String imgurl = driverInfo.getString("img");
						int gender = driverInfo.getInt("gender");
						// Gender 0 uses the male placeholder as the loading fallback; any other
						// value uses the female one.
						if (gender == 0) {
							sivPhoto.setImageUrl(imgurl, R.drawable.newicon_man_default);
						} else {
							sivPhoto.setImageUrl(imgurl, R.drawable.newicon_women_default);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String name = driverInfo.getString("name");
						tvName.setText(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// Kept only for the phone listener, which dials it when state is 6 and it
						// is non-empty.
						phone = driverInfo.getString("phone");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// Stored so that a later confirm reply can send it to the rating screen.
						driverid = driverInfo.getLong("uid");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String car = driverInfo.getString("style");
						tvCar.setText(car);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						int carpoolCount = driverInfo.getInt("carpool_count");
						tvCarpoolingnum.setText("拼车次数：" + carpoolCount);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String googComment = driverInfo.getString("evgood_rate_desc");
						tvGoodcommentnum.setText("好评率：" + googComment);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (nRetcode == -2) {
					logout(jsonMsg);
				} else {
					Global.showAdvancedToast(NewPassOrderDetailActivity.this, jsonMsg, 0x11);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(NewPassOrderDetailActivity.this,
					getResources().getString(R.string.STR_CONN_ERROR), 0x11);
		}
	};

	/**
	 * Driver-side detail reply. It overrides the one-argument onSuccess, unlike the other
	 * handlers, and unwraps the JSON the same way as orderDetailHandler.
	 */
	private AsyncHttpResponseHandler detDriverOrderInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			stopProgress();
			
			Utils.mLogError("driver订单详情：" + content);

			JSONObject jsonResult;
			// These defaults matter only if parsing fails before retcode is read; in that case the
			// outer catch runs and neither logout nor a toast happens.
			int nRetcode = -1;
			String szRetMsg = "";

			try {
				JSONObject jsonObj = new JSONObject(content);
				jsonResult = jsonObj.getJSONObject("result");
				nRetcode = jsonResult.getInt("retcode");
				szRetMsg = jsonResult.getString("retmsg");
				if (nRetcode == 0) {
					JSONObject retdata = jsonResult.getJSONObject("retdata");

					try {
						String orderNum = retdata.getString("order_num");
						tvOrderNum.setText("订单编号：" + orderNum);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String insuranceId = retdata.getString("appl_no");
						tvInsuranceId.setText("保险单号：" + insuranceId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String insuranceName = retdata.getString("isd_name");
						tvInsuranceName.setText("被保险人：" + insuranceName);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						int insuranceNum = retdata.getInt("total_amount");
						tvInsuranceNum.setText("保险金额：" + insuranceNum);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						double price = retdata.getDouble("price");
						tvServiceFee.setText("￥" + Utils.formatDouble(price, 2));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						double distance = retdata.getDouble("total_distance");
						tvDistance.setText(Utils.formatDouble(distance, 1) + "公里");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// keep the order state for the phone button handler
						state = retdata.getInt("state");
						// Only state 6 shows the phone button in this path; other states leave its
						// visibility as the layout set it.
						if (state == 6) {
							ibPhone.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {

						double platformfee = retdata.getDouble("sysinfo_fee");
						// Shown with one decimal place, while the service fee above uses two.
						tvPlatformFee.setText("平台信息费：￥" + Utils.formatDouble(platformfee, 1));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						double insurancefee = retdata.getDouble("insu_fee");
						tvInsuranceFee.setText("保险费：￥" + Utils.formatDouble(insurancefee, 1));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String startAddr = retdata.getString("start_addr");
						tvStartAddr.setText(startAddr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String endAddr = retdata.getString("end_addr");
						tvEndAddr.setText(endAddr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// This block must run before the pass_list block, because the rating check
					// there compares the current time with starttime.
					try {
						String time = retdata.getString("start_time");
						tvTime.setText("用车时间：" + time);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date date = sdf.parse(time);
						// If start_time is missing or does not match the "yyyy-MM-dd HH:mm"
						// pattern, the exception leaves starttime at its earlier value, which is 0
						// at first, and the time check below then passes.
						starttime = date.getTime();
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String status = retdata.getString("state_desc");
						tvStatus.setText(status);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Read outside any inner try: a missing array skips the rest through the outer
					// catch, and an empty array leaves the passenger fields and btSubmit
					// unchanged.
					JSONArray arr = retdata.getJSONArray("pass_list");
					if (arr.length() > 0) {
						// Only the first passenger in the list is shown, called or rated.
						JSONObject obj = arr.getJSONObject(0);

						try {
							String name = obj.getString("name");
							tvName.setText(name);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							phone = obj.getString("phone");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							driverid = obj.getLong("uid");
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							// These locals shadow the fields of the same names, so this check
							// reads state again from retdata and does not change the evaluated
							// field.
							int state = retdata.getInt("state");
							int evaluated = obj.getInt("evaluated");
							// The rating button appears only for a state of 6 or 7, a passenger
							// not yet rated and a start time in the past; for example, state 7
							// with evaluated 0 after the start shows it with submittype 3, while
							// evaluated 1 hides it.
							if ((state == 6 || state == 7) && evaluated == 0 && System.currentTimeMillis() > starttime) {
								btSubmit.setText("去评价拼友");
								btSubmit.setVisibility(View.VISIBLE);
								submittype = 3;
							} else {
								btSubmit.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							int carpoolCount = obj.getInt("carpool_count");
							tvCarpoolingnum.setText("拼车次数：" + carpoolCount);
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							int gender = obj.getInt("gender");
							String img = obj.getString("img");
							if (gender == 0) {
								sivPhoto.setImageUrl(img, R.drawable.newicon_man_default);
							} else {
								sivPhoto.setImageUrl(img, R.drawable.newicon_women_default);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							String goodComment = obj.getString("evgood_rate_desc");
							tvGoodcommentnum.setText("好评率：" + goodComment);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (nRetcode == -2) {
					logout(szRetMsg);
				} else {
					Global.showAdvancedToast(NewPassOrderDetailActivity.this, szRetMsg, 0x11);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(NewPassOrderDetailActivity.this,
					getResources().getString(R.string.STR_CONN_ERROR), 0x11);
		}
	};

	/**
	 * Reply to the plain cancel (state 1). Like confirmHandler, it reads retcode and retmsg at the
	 * top level.
	 */
	private AsyncHttpResponseHandler cancelOrderHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(content);
				int nRetcode = jsonObj.getInt("retcode");
				String jsonMsg = jsonObj.getString("retmsg");
				if (nRetcode == 0) {
					Global.showAdvancedToast(NewPassOrderDetailActivity.this,
							"取消成功", 0x11);
					// On success this screen closes, since the order it shows no longer applies.
					finish();
				} else if (nRetcode == -2) {
					logout(jsonMsg);
				} else {
					Global.showAdvancedToast(NewPassOrderDetailActivity.this,
							jsonMsg, 0x11);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// No progress indicator was started for this request, so only the connection error
			// toast is shown.
			Global.showAdvancedToast(NewPassOrderDetailActivity.this, getResources().getString(R.string.STR_CONN_ERROR), 0x11);
		}
	};

	/**
	 * Reply to the cancel-with-reason request from the popup. It handles retcode the same way as
	 * cancelOrderHandler and logs the raw reply first.
	 */
	private AsyncHttpResponseHandler cancelOrderPayHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			Utils.mLogError("cancleOrder123:= content:=" + content);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(content);
				int nRetcode = jsonObj.getInt("retcode");
				String jsonMsg = jsonObj.getString("retmsg");
				if (nRetcode == 0) {
					Global.showAdvancedToast(NewPassOrderDetailActivity.this,
							"取消成功", 0x11);
					finish();
				} else if (nRetcode == -2) {
					logout(jsonMsg);
				} else {
					Global.showAdvancedToast(NewPassOrderDetailActivity.this,
							jsonMsg, 0x11);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Global.showAdvancedToast(NewPassOrderDetailActivity.this,
					getResources().getString(R.string.STR_CONN_ERROR), 0x11);
		}
	};
}
