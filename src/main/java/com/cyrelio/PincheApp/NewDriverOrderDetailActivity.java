/*
 * Shows one in-city carpool order to a driver. On create it reads the order id and caller flag
 * from the intent, asks the server for the order detail, and fills the passenger's photo, name,
 * signature, stats, price, addresses, distance, mileage, start time and status from the reply.
 * That reply also sets fields that later clicks read: the order status gates the phone button, and
 * the passenger phone and photo URL feed the call dialog and photo screen. When both addresses are
 * present, a Baidu driving route search runs; its listener draws the route, or on failure places
 * start and end markers at the saved coordinates. The grab button sends an accept request, and
 * status 30 opens a dialog whose answer is sent back as a cancel confirmation.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.image.SmartImageView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDriverOrderDetailActivity extends SuperActivity{
	private Button btGrab;//抢单
	private ImageButton ibBack;//返回按钮
	private ImageButton ibPhone;//电话按钮
	private LayoutInflater mInflater;
	private MapView mMapView;//地图
	private TextView tvTitle;//标题
	private TextView tvName;//姓名
	private TextView tvTime;//出发时间
	private TextView tvPrice;//价格
	private TextView tvStartAddr;//起始点地址
	private TextView tvEndAddr;//结束点
	private TextView tvDistance;//距离
	private TextView tvMileage;//总里程
	private TextView tvPin;//拼车次数
	private TextView tvGood;//好评率
	private TextView tvSign;//签名
	private TextView tvStatus;//状态文字
	private SmartImageView sivPhoto;//头像

	/**
	 * Passenger gender from pass_gender, passed on to the photo screen; stays 0 when the reply
	 * lacks it.
	 */
	private int sex;
	private BaiduMap mBaiduMap;

	/**
	 * Route coordinates are filled from the detail reply and read by showStartAndEndAddr; any the
	 * reply omits stay 0.
	 */
	private double endLat;

	private double endLng;

	/**
	 * Passenger photo URL from pass_img; null until a reply carries it, and passed as is to the
	 * photo screen.
	 */
	private String purl;

	private double startLat;

	/**
	 * Passenger number from pass_phone; the phone button dials only when it is non-null and
	 * non-empty.
	 */
	private String phone;

	private double startLng;

	/**
	 * Server order status from the detail reply; 0 until the reply arrives, which the phone button
	 * treats like a cancelled order.
	 */
	private int orderStatus;

	private String startAddr;

	private String endAddr;

	/**
	 * Passenger coordinates from pass_lat and pass_lng, read only by showLocation.
	 */
	private double lat;

	private double lng;

	/**
	 * Created in setView and destroyed in onDestroy, so it lives exactly as long as the activity.
	 */
	private RoutePlanSearch mSearch;
	/**
	 * The phone-restriction popup currently showing, or null when none is open.
	 */
	private PopupWindow pWin;

	/**
	 * Order id from the "id" extra, 0 when the extra is missing; sent with every order request.
	 */
	private long orderid;
	/**
	 * The "fromact" extra; 1 shows the grab button before the detail reply arrives.
	 */
	private int status;

	/**
	 * Cancel reason from the reply, shown as the message of the cancel dialog.
	 */
	private String remark;

	/**
	 * Current time captured once in setView; the start-time label compares the order day against
	 * it.
	 */
	private Calendar cal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newdriverorderdetail);
		findView();
		setView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mSearch is never null here because onCreate always runs setView, which creates it.
		mSearch.destroy();
		mMapView.onDestroy();
	}
	/**
	 * 初始化控件
	 */
	private void findView() {
		mInflater = LayoutInflater.from(this);
		ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		mMapView = (MapView) findViewById(R.id.mv_driverorderdetail_map);
		sivPhoto = (SmartImageView) findViewById(R.id.siv_driverorderdetail_photo);
		tvName = (TextView) findViewById(R.id.tv_driverorderdetail_name);
		tvTime = (TextView) findViewById(R.id.tv_driverorderdetail_time);
		tvPrice = (TextView) findViewById(R.id.tv_driverorderdetail_price);
		tvStartAddr = (TextView) findViewById(R.id.tv_driverorderdetail_startaddr);
		tvEndAddr = (TextView) findViewById(R.id.tv_driverorderdetail_endaddr);
		tvDistance = (TextView) findViewById(R.id.tv_driverorderdetail_distance);
		tvMileage = (TextView) findViewById(R.id.tv_driverorderdetail_mileage);
		tvPin = (TextView) findViewById(R.id.tv_driverorderdetail_pin);
		tvGood = (TextView) findViewById(R.id.tv_driverorderdetail_good);
		tvSign = (TextView) findViewById(R.id.tv_driverorderdetail_sign);
		tvStatus = (TextView) findViewById(R.id.tv_driverorderdetail_status);
		ibPhone = (ImageButton) findViewById(R.id.ib_driverorderdetail_phone);
		btGrab = (Button) findViewById(R.id.bt_driverorderdetail_grab);
	}
	/**
	 * 初始化控件的可操作性 
	 */
	private void setView() {
		cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// The id and fromact extras are the same keys the five-argument goNext writes.
		orderid = getIntent().getLongExtra("id", 0);
		status = getIntent().getIntExtra("fromact", 0);
		mBaiduMap = mMapView.getMap();
		mSearch = RoutePlanSearch.newInstance();
		mMapView.showScaleControl(false);// 不显示比例尺控件
		mMapView.showZoomControls(false);// 不显示地图缩放控件按钮
		
		tvTitle.setText("订单详情");
		
		sivPhoto.isCircular = true;
		// Sets only the initial visibility; the detail reply overrides it whenever it carries a
		// status.
		if(status==1){
			btGrab.setVisibility(View.VISIBLE);
		}else{
			btGrab.setVisibility(View.GONE);
		}
		
		// Must be registered before getOrderDetail, because the route search is started inside
		// that request's reply.
		mSearch.setOnGetRoutePlanResultListener(routePlanListener);
		
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btGrab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				grabOrder(orderid);
			}
		});
		ibPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only status 6 allows a call, and only with a known number. Statuses 1, 2 and 7
				// get their own popup text, and every other status, including 0 before the reply,
				// gets the cancelled text.
				if (orderStatus == 6) {
					if (phone != null && !"".equals(phone)) {
						callPass(phone, "您确定要拨打该拼友电话吗？");
					}
				} else if (orderStatus == 1) {
					showCanntPhoneDialog("抢单且拼友付款后可与其联系");
				}else if (orderStatus == 2) {
					showCanntPhoneDialog("拼友付款后可与其联系");
				}else if(orderStatus == 7){
					showCanntPhoneDialog("订单已完成，不可再与拼友联系");
				}else {
					showCanntPhoneDialog("拼友已取消订单，不可再与其联系");
				}
			}
		});
		sivPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// purl and sex still hold their defaults if the detail reply has not arrived or
				// lacked them.
				goNext(purl,sex,NewPhotoActivity.class);
			}
		});
		getOrderDetail();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// The progress indicator is stopped by orderDetailHandler on both success and failure. The
		// request sends the user id, order id, a fixed 1, the saved location and the IMEI.
		startProgress();
		CommManager.getAcceptableInCityOrderDetailInfo(
				Global.loadUserID(this), orderid, 1,
				Global.loadLatitude(this), Global.loadLongitude(this),
				Global.getIMEI(this), orderDetailHandler);
	}

	/**
	 * activity跳转
	 * 
	 * @param purl
	 *            拼友头像地址
	 * @param sex
	 * @param clazz
	 */
	private void goNext(String purl, int sex, Class clazz) {
		Intent in = new Intent(this, clazz);
		in.putExtra("purl", purl);
		in.putExtra("sex", sex);
		startActivity(in);

	}
	
	/**
	 * 抢单
	 * @param orderid
	 */
	private void grabOrder(long orderid){
		// Four outcomes: not logged in opens registration; a verified driver sends the accept
		// request; a pending verification only shows a toast; anything else opens MDriverActivity.
		if(Global.isLoggedIn(getApplicationContext())) {
			if (Global.isDriverVerified(this)) {
				CommManager.acceptOnceOrder(Global.loadUserID(this),
						orderid, 
						Global.loadLatitude(this),
						Global.loadLongitude(this),
						Global.getIMEI(this),
						accept_handler);
			} else if (Global.isDriverVerfiedWait(this)) {
				Toast.makeText(this, "您已经提交审核，审核通过后才能抢单！", Toast.LENGTH_SHORT).show();
			} else {
				goNext(MDriverActivity.class);
			}
		} else {
			goNext(MRegisterActivity.class);
		}
		
	}
	/**
	 * 抢单请求反馈
	 */
	private AsyncHttpResponseHandler accept_handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Utils.mLogError("抢单："+content);
			try {
				JSONObject jsonObj = new JSONObject(content);
				// This reply carries retcode at the top level, unlike the detail reply, which
				// nests it under "result".
				int nRetcode = jsonObj.getInt("retcode");
				// The result is unused, but a missing retmsg throws and the catch below skips
				// every branch, so no screen opens.
				jsonObj.getString("retmsg");
				// Each retcode opens NewGrabOrderFailActivity with a different fromact: 0 gives 2,
				// -13 gives 0, -17 gives 3, and any other value gives 1. Only success also marks
				// the order here as awaiting payment.
				if (nRetcode == 0) {
					// Read before any view changes, so a reply without retdata leaves the button
					// and status untouched.
					jsonObj.getJSONObject("retdata");
					btGrab.setVisibility(View.GONE);
					tvStatus.setVisibility(View.VISIBLE);
					tvStatus.setText("待付");
					goNext(0,"", 2, 0,NewGrabOrderFailActivity.class);					
				} else if (nRetcode == -13) {
					goNext(0,"", 0,0, NewGrabOrderFailActivity.class);
				} else if (nRetcode == -17) {
				    goNext(0,"",3,0,NewGrabOrderFailActivity.class);
				} else {
				    goNext(0,"",1,0,NewGrabOrderFailActivity.class);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	};
	/**
	 * activity跳转
	 * 
	 * @param claz
	 */
	private void goNext(Class claz) {
		Intent in = new Intent(this, claz);
		startActivity(in);
	}
	/**
	 * 打电话弹出对话框
	 * 
	 * @param phone
	 *            电话
	 * @param message
	 *            提示信息
	 */
	private void callPass(final String phone, String message) {
		// A confirm dialog, so the number is dialed only from the positive button, never directly.
		CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
				.message(message)
				.type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
				.positiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Global.callPhone(phone, NewDriverOrderDetailActivity.this);
					}
				}).build();
		dialog.show();
	}

	
	/**
	 * The extras use the keys this activity reads in setView, so it can open another detail screen
	 * the same way it was opened.
	 */
	private void goNext(long id,String purl, int act, int sex,Class clazz) {
		Intent in = new Intent(this, clazz);
		in.putExtra("fromact", act);
		in.putExtra("id", id);
		in.putExtra("purl", purl);
		in.putExtra("sex", sex);
		startActivity(in);
	}

	/**
	 * 请求订单详情反馈
	 */
	private AsyncHttpResponseHandler orderDetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			Utils.mLogError("抢单详情："+content);
			stopProgress();
			try {
				// The reply is wrapped as result, then retcode, retmsg and retdata; retdata holds
				// the order fields plus a pass_info object for the passenger.
				JSONObject cobj = new JSONObject(content);
				JSONObject jobj = cobj.getJSONObject("result");
				// A missing retmsg throws JSONException, which skips all view updates for this
				// reply.
				jobj.getString("retmsg");
				int returncode = jobj.getInt("retcode");
				// A non-zero retcode leaves every view and field as it was.
				if (returncode == 0) {
					JSONObject obj = jobj.getJSONObject("retdata");
					JSONObject pobj = obj.getJSONObject("pass_info");

					//头像
					if (pobj.has("pass_img") && !pobj.isNull("pass_img")) {
						purl = pobj.getString("pass_img");
						// Gender 0 uses the male placeholder and any other value the female one;
						// with no gender, the male placeholder is used and sex stays unchanged.
						if (pobj.has("pass_gender") && !pobj.isNull("pass_gender")) {
							sex = pobj.getInt("pass_gender");
							if(pobj.getInt("pass_gender") == 0){
								sivPhoto.setImageUrl(pobj.getString("pass_img"),R.drawable.newicon_man_default);
							} else {
								sivPhoto.setImageUrl(pobj.getString("pass_img"),R.drawable.newicon_women_default);
							}
						}else{
							sivPhoto.setImageUrl(pobj.getString("pass_img"),R.drawable.newicon_man_default);
						}
					}
					//姓名
					if(pobj.has("pass_name") && !pobj.isNull("pass_name")){
						tvName.setText(pobj.getString("pass_name"));
					}
					//签名
					if(pobj.has("pass_signature") && !pobj.isNull("pass_signature")){
						tvSign.setText("签名："+pobj.getString("pass_signature"));
					}
					if(pobj.has("pass_lng")&&!pobj.isNull("pass_lng")){
						lng = pobj.getDouble("pass_lng");
					}
					if(pobj.has("pass_lat")&&!pobj.isNull("pass_lat")){
						lat = pobj.getDouble("pass_lat");
					}
					if(pobj.has("pass_phone") && !pobj.isNull("pass_phone")){
						phone = pobj.getString("pass_phone");
					}
					//拼车次数
					if(pobj.has("carpool_count_desc") && !pobj.isNull("carpool_count_desc")){
						tvPin.setText("拼车："+pobj.getString("carpool_count_desc"));
					}
					//好评率
					if(pobj.has("evgood_rate_desc") && !pobj.isNull("evgood_rate_desc")){
						tvGood.setText("好评率："+pobj.getString("evgood_rate_desc"));
					}
					//价格
					if(obj.has("price")&&!obj.isNull("price")){
						tvPrice.setText("￥"+Utils.formatDouble(obj.getDouble("price"), 2));
					}						
					
					//起始点地址
					if(obj.has("start_addr")&&!obj.isNull("start_addr")){
						// Stored as well as shown, because the route search below needs the
						// address text.
						startAddr = obj.getString("start_addr");
						tvStartAddr.setText("起："+startAddr);
					}
					//结束点地址
					if(obj.has("end_addr")&&!obj.isNull("end_addr")){
						endAddr = obj.getString("end_addr");
						tvEndAddr.setText("终："+endAddr);
					}
					//距离
					if(obj.has("distance")&&!obj.isNull("distance")){
						tvDistance.setText("据您："+obj.getString("distance"));
					}
					
					//起始点纬度
					if(obj.has("start_lat") && !obj.isNull("start_lat")){
						startLat = obj.getDouble("start_lat");
					}//起始点经度
					if(obj.has("start_lng") && !obj.isNull("start_lng")){
						startLng = obj.getDouble("start_lng");
					}//结束点纬度
					if(obj.has("end_lat") && !obj.isNull("end_lat")){
						endLat = obj.getDouble("end_lat");
					}//结束点经度
					if(obj.has("end_lng") && !obj.isNull("end_lng")){
						endLng = obj.getDouble("end_lng");
					}
					if(obj.has("remark") && !obj.isNull("remark")){
						remark = obj.getString("remark");
					}
					
					//状态
					if(obj.has("status") && !obj.isNull("status")){
						// Each known status sets the label text and hides the grab button, except
						// 1, which shows the button and hides the label. Unlisted values leave
						// both views unchanged.
						orderStatus = obj.getInt("status");
						if(1 == orderStatus){
							tvStatus.setText("待接单");
							tvStatus.setVisibility(View.GONE);
							btGrab.setVisibility(View.VISIBLE);
						}else if(2 == orderStatus){
							tvStatus.setText("待支付");
							tvStatus.setVisibility(View.VISIBLE);
							btGrab.setVisibility(View.GONE);
						}else if(6 == orderStatus){
							tvStatus.setText("已支付");
							tvStatus.setVisibility(View.VISIBLE);
							btGrab.setVisibility(View.GONE);
						}else if(7 == orderStatus){
							tvStatus.setText("已完成");
							tvStatus.setVisibility(View.VISIBLE);
							btGrab.setVisibility(View.GONE);
						}else if(8 == orderStatus){
							tvStatus.setText("已取消");
							tvStatus.setVisibility(View.VISIBLE);
							btGrab.setVisibility(View.GONE);
						}else if(20 == orderStatus){
							tvStatus.setText("支付超时");
							tvStatus.setVisibility(View.VISIBLE);
							btGrab.setVisibility(View.GONE);
						}else if(30 == orderStatus){
							tvStatus.setText("取消中");
							tvStatus.setVisibility(View.VISIBLE);
							btGrab.setVisibility(View.GONE);
							// A passenger cancel request is answered right away through the
							// agree/refuse dialog.
							showCancelDialog();
						}
					}
					
					//总里程
					if(obj.has("mileage") && !obj.isNull("mileage")){
						tvMileage.setText("总里程："+Utils.formatDouble(obj.getDouble("mileage"), 2)+"km");
					}
					
					//开始时间
					if(obj.has("start_time") && !obj.isNull("start_time")){
						tvTime.setVisibility(View.VISIBLE);
						// Expects a date and a time separated by a space, with the date split on
						// '-'. Only the last two characters of the date, the day of month, are
						// compared with today's day.
						String[] times = obj.getString("start_time").split(" ");
						String[] dates = times[0].split("-");
						if(cal.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(times[0].substring(times[0].length()-2))){
							// Worked example: today is the 15th and the date ends in "15", so the
							// label is 今天, today's weekday and the time part.
							tvTime.setText("今天"+getWeekDay(cal.get(Calendar.DAY_OF_WEEK))+times[1]);
						}else if(cal.get(Calendar.DAY_OF_MONTH)+1 == Integer.parseInt(times[0].substring(times[0].length()-2))){
							// Tomorrow's weekday is today's DAY_OF_WEEK plus 1. On Saturday, 7 + 1
							// = 8, and 8 % 7 = 1 gives 周日.
							tvTime.setText("明天"+getWeekDay(cal.get(Calendar.DAY_OF_WEEK)+1)+times[1]);
						}else if(cal.get(Calendar.DAY_OF_MONTH)-1 == Integer.parseInt(times[0].substring(times[0].length()-2))){
							// Adding 7 keeps the argument positive. On Sunday, 1 - 1 + 7 = 7, and
							// 7 % 7 = 0 gives 周六, where a raw 0 would also work but -1 would not.
							tvTime.setText("昨天"+getWeekDay(cal.get(Calendar.DAY_OF_WEEK)-1+7)+times[1]);
						}else if(cal.get(Calendar.DAY_OF_MONTH)-2 == Integer.parseInt(times[0].substring(times[0].length()-2))){
							tvTime.setText("前天"+getWeekDay(cal.get(Calendar.DAY_OF_WEEK)-2+7)+times[1]);
						}else{
							// Any other day shows month and day taken from the date parts,
							// followed by the time part.
							tvTime.setText(dates[1]+"月"+dates[2]+"日"+times[1]);
						}
					}
					
					//规划起终点之间的驾车路线
					if(startAddr!=null && !"".equals(startAddr.trim())
							&& endAddr!=null && !"".equals(endAddr.trim())){
						// The search uses a fixed city name plus the address text, not the stored
						// coordinates. Its answer arrives in routePlanListener.
						PlanNode stNode = PlanNode.withCityNameAndPlaceName("北京", startAddr.trim());
						PlanNode edNode = PlanNode.withCityNameAndPlaceName("北京", endAddr.trim());
						mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(edNode));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The base handler is notified only after the reply has been applied to the views.
			super.onSuccess(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			stopProgress();
			super.onFailure(error, content);
		}

	};
	
	/**
	 * Only driving results are handled; the walking and transit callbacks do nothing, since only
	 * drivingSearch is issued.
	 */
	private OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener(){

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// A null result or any error places plain start and end markers instead. Those use the
			// stored coordinates, which stay 0 if the reply lacked them.
			if(result==null || result.error!=SearchResult.ERRORNO.NO_ERROR){
				showStartAndEndAddr();
				return;
			}
			if(result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
				showStartAndEndAddr();
			}else if(result.error == SearchResult.ERRORNO.NO_ERROR){
				// The overlay also receives marker clicks. Only the first route line is drawn, and
				// the map is zoomed to fit it.
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData( result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
		
	};

	/**
	 * Overrides only the start and terminal marker getters, returning null from both. All other
	 * drawing comes from the library's DrivingRouteOverlay.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay{

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker(){
			return null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker(){
			return null;
		}
	}
	
	/**
	 * Handles the reply to confirmCancelOrderAfterPay, whose progress was started in toSureCancel.
	 * Here retcode is at the top level of the reply.
	 */
	private AsyncHttpResponseHandler sureHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			stopProgress();
			try {
				JSONObject jsonObj = new JSONObject(content);
				int nRetcode = jsonObj.getInt("retcode");
				String jsonMsg = jsonObj.getString("retmsg");
				// Success toasts and closes this screen; -2 goes to logout with the server
				// message; any other code toasts that message.
				if(nRetcode == 0) {
					Global.showAdvancedToast(NewDriverOrderDetailActivity.this, "取消成功", Gravity.CENTER);
					finish();
				} else if(nRetcode == -2) {
					logout(jsonMsg);
				} else {
					Global.showAdvancedToast(NewDriverOrderDetailActivity.this, jsonMsg, Gravity.CENTER);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			stopProgress();
			super.onFailure(error, content);
			// A network failure shows the shared connection-error string rather than a server
			// message.
			Global.showAdvancedToast(NewDriverOrderDetailActivity.this, 
					getResources().getString(R.string.STR_CONN_ERROR),Gravity.CENTER);
		}
		
		
	};
	
	private void showCancelDialog(){
		// Falls back to a fixed request message when the reply had no remark or an empty one.
		if(remark==null||"".equals(remark)){
			remark = "拼友请求取消订单";
		}
		CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
		.message(remark)
		.positiveTitle("同意")
		.negativeTitle("拒绝")
		.type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
		.positiveListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Agree sends 1 and refuse sends 0, matching the sure values documented on
				// toSureCancel.
				toSureCancel(1);
			}
		})
		.negativeListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toSureCancel(0);
			}
		})
		.build();
		dialog.show();
	}
	
	/**
	 * 确认取消订单
	 * @param sure 1同意，0拒绝
	 */
	private void toSureCancel(int sure){
		// The progress started here is stopped by sureHandler on both success and failure.
		startProgress();
		CommManager.confirmCancelOrderAfterPay(
				Global.loadUserID(this), 
				orderid, 
				sure, 
				Global.getIMEI(this), 
				sureHandler);
	}
	
	// days为Calendar.DAY_OF_WEEK的值（可加减偏移），按7取模得到星期
	private String getWeekDay(int days){
		// Remainders map 1 to 周日 through 6 to 周五, and 0 to 周六. A negative argument gives a
		// negative remainder and returns an empty string, which is why callers add 7 before
		// subtracting.
		return (1==days%7)?"(周日)":(2==days%7)?"(周一)":(3==days%7)?"(周二)":(4==days%7)?"(周三)":(5==days%7)?"(周四)":(6==days%7)?"(周五)":(days%7==0)?"(周六)":"";
	}
	
	/**
	 * 显示位置
	 */
	private void showLocation(){
		// 定义Maker坐标点
		BitmapDescriptor dicon = BitmapDescriptorFactory
				.fromResource(R.drawable.main_location_small);
        BitmapDescriptor picon = BitmapDescriptorFactory
				.fromResource(R.drawable.newicon_driver_yellow_small);
		// Two draggable markers at the same z-index: the passenger at lat and lng from the reply,
		// and the device at the saved location.
		LatLng pll = new LatLng(lat,lng);
		LatLng dll = new LatLng(Global.loadLatitude(this),Global.loadLongitude(this));
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions oop = new MarkerOptions()
		.position(pll)
		.icon(picon)
		.zIndex(9) // 设置marker所在层级
		.draggable(true);
		OverlayOptions ood = new MarkerOptions()
		.position(dll)
		.icon(dicon)
		.zIndex(9) // 设置marker所在层级
		.draggable(true);
		// 添加Marker，并显示
		mBaiduMap.addOverlay(ood);
		mBaiduMap.addOverlay(oop);
		
	}
	/**
	 * 显示起始点
	 */
	private void showStartAndEndAddr(){
		// 定义Maker坐标点
		BitmapDescriptor sicon = BitmapDescriptorFactory
				.fromResource(R.drawable.pinyou_start_new);
        BitmapDescriptor eicon = BitmapDescriptorFactory
				.fromResource(R.drawable.pinyou_end_new);
		// Uses the coordinates saved from the detail reply, not the addresses the route search
		// used.
		LatLng sll = new LatLng(startLat,startLng);
		LatLng ell = new LatLng(endLat,endLng); 
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions oos = new MarkerOptions()
		.position(sll)
		.icon(sicon)
		.zIndex(9) // 设置marker所在层级
		.draggable(true);
		OverlayOptions ooe = new MarkerOptions()
		.position(ell)
		.icon(eicon)
		.zIndex(9) // 设置marker所在层级
		.draggable(true);
		// 添加Marker，并显示
		mBaiduMap.addOverlay(oos);
		mBaiduMap.addOverlay(ooe);
	}
	
	/**
	 * 显示联系电话不能拨打的提示
	 * @param msg
	 */
	private void showCanntPhoneDialog(String msg) {
		// A popup is built only when none is showing. A second call while one is open keeps the
		// first message. Closing it, by the OK button, back or a touch outside, clears pWin so the
		// next call builds a fresh popup.
		if (pWin == null) {
			View view = mInflater.inflate(R.layout.newphonedlg, null);
			TextView tvmsg = (TextView) view.findViewById(R.id.tv_phone_msg);
			Button btnOk = (Button) view.findViewById(R.id.bt_phone);
			tvmsg.setText(msg);
			pWin = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			pWin.setFocusable(true);
			pWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					pWin = null;
				}
			});
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width is the screen width minus 80 pixels; for example, a 1080-pixel-wide display
			// gives 1000.
			pWin.setWidth(dm.widthPixels - 80);
			pWin.showAtLocation(view, Gravity.CENTER, 0, 0);
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// dismiss already triggers the listener that clears pWin; clearing it again
					// here leaves the same result.
					pWin.dismiss();
					pWin = null;
				}
			});
		}
	}
	
}
