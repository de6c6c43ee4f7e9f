/*
 * Shows one order of a passenger: driver details, price, time and addresses, a Baidu map with the
 * route or two markers, and buttons whose actions depend on the order state. onCreate builds the
 * views, then setView attaches listeners and calls getPassData. That response handler fills the
 * views, sets status and submittype, and starts a driving route search, whose listener draws the
 * result. The phone, cancel and submit buttons read status and submittype, which keep their
 * default 0 until the response arrives. The single pWin field is shared by two popups, so only one
 * can be open at a time.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.cyrelio.Utils.mutil.ImageLoaderUtil;
import com.cyrelio.Utils.mutil.Utils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * pass端订单详情（带地图）展示界面。
 *
 */
public class NewPassOrderDetailWithMap extends SuperActivity {
    /**
     * Used only to inflate the two popup layouts, newphonedlg and dlg_alert_cancle.
     */
    private LayoutInflater mInflater;
    /**
     * Holds whichever popup is showing. It goes back to null on dismiss so the next call can build
     * a new one; while it is non-null, both popup methods return without showing anything.
     */
    private PopupWindow pWin;

    private ImageButton ibBack, ibPhone;
    private TextView tvTitle;
    private Button btCancle, btSubmit;

    private MapView mMapView;
    private ImageView ivCar;
    private TextView tvCar, tvTime, tvPrice;

    private TextView tvName, tvCarNo, tvStartAddr, tvEndAddr, tvMileage, tvDist;
    private TextView tvPinche, tvGoodNum, tvSign;
    private TextView tvStatus;

    /**
     * Set once in onCreate. The date part of start_time is compared with this date to pick the 今天,
     * 明天, 昨天 or 前天 label.
     */
    private Calendar cal;
    /**
     * startAddr, endAddr, startTime and price are copied from the detail response so goPay can
     * pass them on. The two addresses also drive the route search.
     */
    private String startAddr;
    private String endAddr;
    private String startTime;
    /**
     * The four coordinates stay 0.0 when the response lacks them, and showStartAndEndAddr then
     * puts both markers at latitude 0, longitude 0.
     */
    private double price, startLat, startLng, endLat, endLng;
    private String phone;
    /**
     * Starts as the same string the third option row sets. Each row in showSelectDialog overwrites
     * it, and it is not reset between openings, so an earlier choice carries over.
     */
    private String cancelReason = "其他原因";
    /**
     * status holds the server state (1 待抢单, 2 待支付, 6 进行中, 7 已完成 per the handler's own comments).
     * submittype picks the submit button's action: 1 pay, 2 confirm, 3 comment.
     */
    private int status, submittype;
    /**
     * driverid comes from driver_info.uid and stays 0 without it. orderid comes from the launching
     * intent.
     */
    private long driverid, orderid;

    private BaiduMap mBaiduMap;
    /**
     * Created in setView and released in onDestroy.
     */
    private RoutePlanSearch mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpassorderdetailwithmap);
        cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // findView must run before setView, because setView sets text and listeners on the views
        // that findView looks up.
        findView();
        setView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSearch is created during onCreate, so it is set by the time onDestroy runs. The MapView
        // is also told to release its map resources together with the activity.
        mSearch.destroy();
        mMapView.onDestroy();
    }

    /**
     * The title bar's extra button is reused here as the cancel-order button.
     */
    private void findView() {
        mInflater = LayoutInflater.from(this);
        ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
        tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        btCancle = (Button) findViewById(R.id.bt_titlebar_other);

        mMapView = (MapView) findViewById(R.id.mv_passorderdetail_map);

        ivCar = (ImageView) findViewById(R.id.iv_passorderdetail_car);
        tvCar = (TextView) findViewById(R.id.tv_passorderdetail_car);
        tvTime = (TextView) findViewById(R.id.tv_passorderdetail_time);
        tvPrice = (TextView) findViewById(R.id.tv_passorderdetail_price);
        ibPhone = (ImageButton) findViewById(R.id.ib_passorderdetail_phone);

        tvName = (TextView) findViewById(R.id.tv_passorderdetail_name);
        tvCarNo = (TextView) findViewById(R.id.tv_passorderdetail_carno);
        tvStartAddr = (TextView) findViewById(R.id.tv_passorderdetail_startaddr);
        tvEndAddr = (TextView) findViewById(R.id.tv_passorderdetail_endaddr);
        tvMileage = (TextView) findViewById(R.id.tv_passorderdetail_mileage);
        tvDist = (TextView) findViewById(R.id.tv_passorderdetail_dist);

        tvPinche = (TextView) findViewById(R.id.tv_passorderdetail_pinchenum);
        tvGoodNum = (TextView) findViewById(R.id.tv_passorderdetail_goodnum);
        tvSign = (TextView) findViewById(R.id.tv_passorderdetail_sign);
        tvStatus = (TextView)findViewById(R.id.tv_passorderdetail_status);
        btSubmit = (Button) findViewById(R.id.bt_passorderdetail_button);
    }

    private void setView() {
        tvTitle.setText("订单详情");
        btCancle.setText("取消订单");

        // Falls back to 0 when the extra is absent, and that value is then sent with every later
        // request.
        orderid = getIntent().getLongExtra("orderid",0);

        //地图初始化
        mMapView.showScaleControl(false); //设置比例尺尺不显示
        mMapView.showZoomControls(false); //缩放按钮不显示
        mBaiduMap = mMapView.getMap();

        //路线搜索
        mSearch = RoutePlanSearch.newInstance();
        // The listener is attached before getPassData, so the route search started from the detail
        // response reports back to routePlanListener.
        mSearch.setOnGetRoutePlanResultListener(routePlanListener);

        ibBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPassOrderDetailWithMap.this.finish();
            }
        });

        ibPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 6 can dial, and only when the response supplied a non-empty phone.
                // Any state other than 1, 2, 6 or 7, including 0 before the data loads, shows the
                // cancelled message.
                if(status == 6){ //车主处于行程中，能联系
                    if(phone != null && !"".equals(phone)){
                        callDriver(phone, "您确定要联系车主吗？");
                    }
                }else if (status == 1) {
                    showCanntPhoneDialog("车主抢单后可与其联系");
                } else if(status == 2){
                    showCanntPhoneDialog("付款后可与车主联系");
                }else if(status == 7){
                    showCanntPhoneDialog("订单已完成，不可再与车主联系");
                }
                else{
                    showCanntPhoneDialog("订单已取消，不可再与车主联系");
                }
            }
        });

        btCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // State 1 (no driver yet) gets a plain yes/no confirmation and cancelOnceOrder2.
                // Every other state opens the reason picker, which calls cancelOnceOrderPay with
                // the chosen reason.
                if(status == 1){
                    showCancelDialog();
                }
                else {
                    showSelectDialog();
                }
            }
        });

        btSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail handler sets submittype 1 for state 2 and 2 for state 6. It hides
                // this button for state 1, state 7 and other states.
                if(submittype == 1){    //去支付
                    goPay();
                }else if(submittype == 2){  //确认完成
                    showConfirmDialog();
                }else if(submittype == 3){  //去评价
                    goComment(1, Global.loadUserID(getApplicationContext()), driverid, orderid);
                }
            }
        });
        getPassData();
    }

    /**
     * Dials through Global.callPhone only after the positive button of a confirm dialog. The
     * dialog shows the given message.
     */
    private void callDriver(final String phone, String message){
        CommonAlertDialog cAlertDialog = new CommonAlertDialog.Builder(NewPassOrderDetailWithMap.this).message(message).type(CommonAlertDialog.DIALOGTYPE_CONFIRM).positiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.callPhone(phone, NewPassOrderDetailWithMap.this);
            }
        }).build();
        cAlertDialog.show();
    }

    /**
     * 私有方法
     */

    private void showConfirmDialog(){
        // The message warns that confirming moves the fare to the driver's account. Only the
        // positive button sends the confirmation.
        CommonAlertDialog cAlertDialog = new CommonAlertDialog.Builder(NewPassOrderDetailWithMap.this).message("您确定完成本次服务了吗？确定后车费即划入车主账号。").type(CommonAlertDialog.DIALOGTYPE_CONFIRM).positiveListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goConfirm();
            }
        }).build();
        cAlertDialog.show();
    }

    /**
     * Progress starts before the request, and both confirmHandler callbacks stop it.
     */
    private void goConfirm(){
        startProgress();
        CommManager.confirmOnceOrder2(Global.loadUserID(NewPassOrderDetailWithMap.this), orderid, Global.getIMEI(NewPassOrderDetailWithMap.this), confirmHandler);
    }
    private AsyncHttpResponseHandler confirmHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            stopProgress();
            Utils.mLogError("订单确认：" + content);
            try {
                JSONObject jsonObj = new JSONObject(content);
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");

                if (nRetcode == 0) {
                    // retdata must be a JSON object. If it is missing or null, getJSONObject
                    // throws, and the catch skips both the toast and the move to the comment
                    // screen.
                    jsonObj.getJSONObject("retdata");
                    Global.showAdvancedToast(NewPassOrderDetailWithMap.this, "订单确认成功", Gravity.CENTER);
                    // Moves on to the comment screen with fromact 0. goComment finishes this
                    // activity.
                    goComment(0, driverid, Global.loadUserID(getApplicationContext()), orderid);
                } else if (nRetcode == -2) {
                    logout(jsonMsg);
                } else {
                    Global.showAdvancedToast(NewPassOrderDetailWithMap.this, jsonMsg, Gravity.CENTER);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            stopProgress();
            Global.showAdvancedToast(NewPassOrderDetailWithMap.this, "订单确认异常，请重新确认", Gravity.CENTER);
        }

    };


    /**
     * Puts orderid in an extra and the addresses, start time and price in a bundle, then finishes.
     * Back navigation from the payment screen therefore does not return here.
     */
    private void goPay(){
        Intent intent = new Intent(NewPassOrderDetailWithMap.this, NewPassOnceOrderConfirmActivity.class);
        intent.putExtra("orderid", orderid);
        Bundle bundle = new Bundle();
        bundle.putString("start_addr",  startAddr);
        bundle.putString("end_addr",  endAddr);
        bundle.putString("start_time",  startTime);
        bundle.putDouble("price",  price);
        intent.putExtras(bundle);
        startActivity(intent);

        finish();
    }

    private void showCanntPhoneDialog(String msg) {
        // If another popup is already open, nothing happens and the new message is not shown.
        if (pWin == null) {
            View view = mInflater.inflate(R.layout.newphonedlg, null);
            TextView tvmsg = (TextView) view.findViewById(R.id.tv_phone_msg);
            Button btnOk = (Button) view.findViewById(R.id.bt_phone);
            tvmsg.setText(msg);

            pWin = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
            pWin.setFocusable(true);
            // Every way of dismissing clears pWin, which keeps the null checks in both popup
            // methods accurate.
            pWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    pWin = null;
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The popup is 80 pixels narrower than the screen; for example, a 1080-pixel wide
            // display gives a 1000-pixel popup.
            pWin.setWidth(dm.widthPixels-80);
            pWin.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);

            btnOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    pWin.dismiss();
                    pWin = null;
                }
            });
        }
    }

    /**
     * Reached only in state 1. Its positive button sends the cancel without a reason.
     */
    private void showCancelDialog() {

        CommonAlertDialog cAlertDialog = new CommonAlertDialog.Builder(NewPassOrderDetailWithMap.this).message("您确定要取消该订单吗？").type(CommonAlertDialog.DIALOGTYPE_CONFIRM).positiveListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelOrderPre();

            }
        }).build();
        cAlertDialog.show();

    }

    /**
     * Unlike the detail and confirm requests, this one starts no progress indicator, and
     * cancelOrderHandler stops none.
     */
    private void cancelOrderPre() {

        CommManager.cancelOnceOrder2(Global.loadUserID(getApplicationContext()), orderid, Global.getIMEI(getApplicationContext()), cancelOrderHandler);
    }

    /**
     * retcode 0 shows a toast and closes the screen, -2 logs out, and any other code shows retmsg.
     * A reply that is not valid JSON is only printed.
     */
    private AsyncHttpResponseHandler cancelOrderHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);

            try {
                JSONObject jsonObj = new JSONObject(content);
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");

                if (nRetcode == 0) {
                    Global.showAdvancedToast(NewPassOrderDetailWithMap.this, "取消成功", Gravity.CENTER);
                    finish();
                } else if (nRetcode == -2) {
                    logout(jsonMsg);
                } else {
                    Global.showAdvancedToast(NewPassOrderDetailWithMap.this, jsonMsg, Gravity.CENTER);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewPassOrderDetailWithMap.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };

    /**
     * Loads the order, driver info and coordinates through loadPayPageWithMap. orderDetailHandler
     * stops the progress in both its success and failure callbacks.
     */
    private void getPassData() {

        startProgress();
        CommManager.loadPayPageWithMap(Global.loadUserID(NewPassOrderDetailWithMap.this), orderid, Global.getIMEI(NewPassOrderDetailWithMap.this), orderDetailHandler);
    }

    private AsyncHttpResponseHandler orderDetailHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            stopProgress();
            Utils.mLogError("pass订单详情：" + content);
            try {
                JSONObject jsonResult = new JSONObject(content);
                int nRetcode = jsonResult.getInt("retcode");
                String szRetmsg = jsonResult.getString("retmsg");

                if (0 == nRetcode) {
                    JSONObject retdata = jsonResult.getJSONObject("retdata");

                    if (retdata.has("start_time") && !retdata.isNull("start_time")) {
                        startTime = retdata.getString("start_time");
                        String[] times = startTime.trim().split(" ");
                        String[] dates = times[0].split("-");
                        // start_time is split as "yyyy-MM-dd HH:mm": the part before the first
                        // space is the date, which is compared with today as a whole date. If
                        // the value has no space, times[1] throws, and the outer catch skips
                        // every field parsed after this one.
                        if (Utils.daysFrom(cal, times[0]) == 0) {
                            tvTime.setText("今天" + getWeekDay(cal.get(Calendar.DAY_OF_WEEK)) + times[1]);
                        } else if (Utils.daysFrom(cal, times[0]) == 1) {
                            // getWeekDay takes Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday) plus
                            // the day offset. For example, tomorrow seen on a Saturday gives 7 + 1
                            // = 8, and 8 % 7 = 1 maps to 周日.
                            tvTime.setText("明天" + getWeekDay(cal.get(Calendar.DAY_OF_WEEK) + 1) + times[1]);
                        } else if (Utils.daysFrom(cal, times[0]) == -1) {
                            // Adding 7 keeps the argument positive before the modulo. Yesterday
                            // seen on a Sunday gives 1 - 1 + 7 = 7, and 7 % 7 = 0 maps to 周六.
                            tvTime.setText("昨天" + getWeekDay(cal.get(Calendar.DAY_OF_WEEK) - 1 + 7) + times[1]);
                        } else if (Utils.daysFrom(cal, times[0]) == -2) {
                            tvTime.setText("前天" + getWeekDay(cal.get(Calendar.DAY_OF_WEEK) - 2 + 7) + times[1]);
                        } else {
                            // Other dates show the month and day fields of the date plus the time,
                            // so "yyyy-MM-dd HH:mm" is shown as "MM月dd日HH:mm", with no weekday.
                            tvTime.setText(dates[1] + "月" + dates[2] + "日" + times[1]);
                        }
                    }
                    if (retdata.has("price") && !retdata.isNull("price")) {
                        // The stored price is the value goPay later passes on in the bundle.
                        price = Utils.formatDouble(retdata.getDouble("price"), 2);
                        tvPrice.setText("￥" + price);
                    }
                    if (retdata.has("start_addr") && !retdata.isNull("start_addr")) {
                        startAddr = retdata.getString("start_addr");
                        tvStartAddr.setText("起：" + startAddr);
                    }
                    if (retdata.has("end_addr") && !retdata.isNull("end_addr")) {
                        endAddr = retdata.getString("end_addr");
                        tvEndAddr.setText("终：" + endAddr);
                    }
                    // The coordinates are used only for the fallback markers; the route search
                    // itself uses the address names.
                    if (retdata.has("start_lat") && !retdata.isNull("start_lat")) {
                        startLat = retdata.getDouble("start_lat");
                    }
                    if (retdata.has("start_lng") && !retdata.isNull("start_lng")) {
                        startLng = retdata.getDouble("start_lng");
                    }
                    if (retdata.has("end_lat") && !retdata.isNull("end_lat")) {
                        endLat = retdata.getDouble("end_lat");
                    }
                    if (retdata.has("end_lng") && !retdata.isNull("end_lng")) {
                        endLng = retdata.getDouble("end_lng");
                    }
                    if (retdata.has("total_distance") && !retdata.isNull("total_distance")) {
                        tvMileage.setText("总里程：" + Utils.formatDouble(retdata.getDouble("total_distance"), 2) + "km");
                    }
                    if (retdata.has("dist") && !retdata.isNull("dist")) {
                        tvDist.setText("据您：" + retdata.getString("dist"));
                    }
                    if (retdata.has("state_desc") && !retdata.isNull("state_desc")) {
                        tvStatus.setText(retdata.getString("state_desc"));
                    }
                    if (retdata.has("state") && !retdata.isNull("state")) {
                        status = retdata.getInt("state");
                        // Only states 2 and 6 set submittype. State 1 hides submit but keeps
                        // cancel, and state 7 and all unlisted states hide both buttons.
                        if (status == 1) { //待抢单
                            btSubmit.setText("去支付"); //去支付
                            btSubmit.setVisibility(View.GONE);
                            btCancle.setVisibility(View.VISIBLE);
                        } else if (status == 2) {  //待支付
                            btSubmit.setText("去支付"); //去支付
                            btSubmit.setVisibility(View.VISIBLE);
                            submittype = 1;
                            btCancle.setVisibility(View.VISIBLE);
                            tvStatus.setVisibility(View.VISIBLE);
                        } else if (status == 6) { //进行中
                            btSubmit.setText("确认完成");
                            btSubmit.setVisibility(View.VISIBLE);
                            submittype = 2;
                            btCancle.setVisibility(View.VISIBLE);
                            tvStatus.setVisibility(View.VISIBLE);
                        } else if (status == 7) { //已完成
                            btSubmit.setVisibility(View.GONE);
                            btCancle.setVisibility(View.GONE);
                            tvStatus.setVisibility(View.VISIBLE);
                        } else {    //其他状态
                            btSubmit.setVisibility(View.GONE);
                            btCancle.setVisibility(View.GONE);
                            tvStatus.setVisibility(View.VISIBLE);
                        }
                    }
                    // Without driver_info, driverid stays 0 and phone stays null, so the phone
                    // button does nothing even in state 6.
                    if (retdata.has("driver_info") && !retdata.isNull("driver_info")) {
                        JSONObject dobj = retdata.getJSONObject("driver_info");
                        if (dobj.has("name") && !dobj.isNull("name")) {
                            tvCar.setText(dobj.getString("name"));
                        }
                        if (dobj.has("uid") && !dobj.isNull("uid")) {
                            driverid = dobj.getLong("uid");
                        }
                        if (dobj.has("signature") && !dobj.isNull("signature")) {
                            tvSign.setText("签名：" + dobj.getString("signature"));
                        }
                        if (dobj.has("carno") && !dobj.isNull("carno")) {
                            tvCarNo.setText(dobj.getString("carno"));
                        }
                        // Brand and style are joined with no separator. When both are missing,
                        // tvName is set to an empty string; the driver's name goes to tvCar
                        // instead.
                        String carband = "";
                        if (dobj.has("brand") && !dobj.isNull("brand")) {
                            carband = dobj.getString("brand");
                        }
                        if (dobj.has("style") && !dobj.isNull("style")) {
                            carband += dobj.getString("style");
                        }
                        tvName.setText(carband);
                        if (dobj.has("phone") && !dobj.isNull("phone")) {
                            phone = dobj.getString("phone");
                        }
                        if (dobj.has("evgood_rate_desc") && !dobj.isNull("evgood_rate_desc")) {
                            tvGoodNum.setText("好评率：" + dobj.getString("evgood_rate_desc"));
                        }
                        if (dobj.has("carpool_count_desc") && !dobj.isNull("carpool_count_desc")) {
                            tvPinche.setText("拼车：" + dobj.getString("carpool_count_desc"));
                        }
                        if (dobj.has("carimg") && !dobj.isNull("carimg")) {
                            String carimg = dobj.getString("carimg");
                            // Only URLs ending in .jpg or .png are loaded; any other value leaves
                            // ivCar unchanged.
                            if (carimg != null && (carimg.endsWith(".jpg") || carimg.endsWith(".png"))) {
                                ImageLoaderUtil.getInstance(getApplicationContext()).dispaly(carimg, ivCar);
                            }
                        }
                    }

                    // The search uses place names with the fixed city 北京, not coordinates, and
                    // runs only when both addresses are non-blank. Otherwise neither a route nor
                    // markers are drawn, since the markers are added only from the route listener.
                    if (startAddr != null && !"".equals(startAddr.trim()) && endAddr != null && !"".equals(endAddr.trim())) {
                        PlanNode stNode = PlanNode.withCityNameAndPlaceName("北京", startAddr.trim());
                        PlanNode edNode = PlanNode.withCityNameAndPlaceName("北京", endAddr.trim());
                        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(edNode));
                    }
                } else if (nRetcode == -2) {
                    logout(szRetmsg);
                } else {
                    Global.showAdvancedToast(NewPassOrderDetailWithMap.this, szRetmsg, Gravity.CENTER);
                }

            } catch (Exception ex) {
                // Any parse error is printed, and every field after the failing one is left unset.
                // Progress was already stopped at the top of onSuccess.
                ex.printStackTrace();
            }
        }


        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            stopProgress();
            Global.showAdvancedToast(NewPassOrderDetailWithMap.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };

    /**
     * Sends the chosen reason text with the cancel request; the reply goes to
     * cancelOrderPayHandler.
     */
    private void cancelOrderPay(String result) {
        CommManager.cancelOnceOrderPay(Global.loadUserID(getApplicationContext()), orderid, result, Global.getIMEI(getApplicationContext()), cancelOrderPayHandler);
    }

    private void showSelectDialog() {
        // Like showCanntPhoneDialog, this does nothing while another popup is open.
        if (pWin == null) {
            View view = mInflater.inflate(R.layout.dlg_alert_cancle, null);
            final LinearLayout layout_driver_no_coming, user_cancle_to_anywhere, other_result;
            final TextView view1, view2, view3;
            final ImageView imageView1, imageView2, imageView3;
            Button btnOk, btnCancel;

            layout_driver_no_coming = (LinearLayout) view.findViewById(R.id.layout_driver_no_coming);

            user_cancle_to_anywhere = (LinearLayout) view.findViewById(R.id.user_cancle_to_anywhere);

            other_result = (LinearLayout) view.findViewById(R.id.other_result);

            view1 = (TextView) view.findViewById(R.id.textView_chezhu_result);

            view2 = (TextView) view.findViewById(R.id.textView_user_cannot_go);

            view3 = (TextView) view.findViewById(R.id.textView_other_result);

            imageView1 = (ImageView) view.findViewById(R.id.imageView1);

            imageView2 = (ImageView) view.findViewById(R.id.imageView2);

            imageView3 = (ImageView) view.findViewById(R.id.imageView3);

            btnOk = (Button) view.findViewById(R.id.btnOk);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);


            pWin = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
            pWin.setFocusable(true);
            pWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    pWin = null;
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 40 pixels narrower than the screen, so this popup is wider than the phone message
            // popup.
            pWin.setWidth(dm.widthPixels-40);
            pWin.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);



            // Each of the three rows stores its reason and marks only its own image as chosen,
            // which makes the rows act as a single choice.
            layout_driver_no_coming.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    cancelReason = "车主没来";
                    imageView1.setBackgroundResource(R.drawable.point_pay_choose);
                    imageView2.setBackgroundResource(R.drawable.point_pay_unchoose);
                    imageView3.setBackgroundResource(R.drawable.point_pay_unchoose);

                }
            });

            user_cancle_to_anywhere.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    cancelReason = "行程取消";
                    imageView1.setBackgroundResource(R.drawable.point_pay_unchoose);
                    imageView2.setBackgroundResource(R.drawable.point_pay_choose);
                    imageView3.setBackgroundResource(R.drawable.point_pay_unchoose);

                }
            });

            other_result.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    cancelReason = "其他原因";
                    imageView1.setBackgroundResource(R.drawable.point_pay_unchoose);
                    imageView2.setBackgroundResource(R.drawable.point_pay_unchoose);
                    imageView3.setBackgroundResource(R.drawable.point_pay_choose);

                }
            });

            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    pWin.dismiss();
                    pWin = null;
                }
            });

            // Sends whichever reason was picked last, or the default, then closes at once without
            // waiting for the reply.
            btnOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelOrderPay(cancelReason);
                    pWin.dismiss();
                    pWin = null;
                }
            });
        }
    }


    /**
     * Handles replies the same way as cancelOrderHandler: retcode 0 closes the screen, -2 logs
     * out, others toast retmsg. It also logs the raw reply.
     */
    private AsyncHttpResponseHandler cancelOrderPayHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            Utils.mLogError("cancleOrder123:= content:=" + content);
            try {
                JSONObject jsonObj = new JSONObject(content);
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");

                if (nRetcode == 0) {
                    Global.showAdvancedToast(NewPassOrderDetailWithMap.this, "取消成功", Gravity.CENTER);
                    finish();
                } else if (nRetcode == -2) {
                    logout(jsonMsg);
                } else {
                    Global.showAdvancedToast(NewPassOrderDetailWithMap.this, jsonMsg, Gravity.CENTER);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewPassOrderDetailWithMap.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };

    /**
     * Opens the comment screen with the given ids and fromact as extras, then finishes this one.
     * Callers pass fromact 0 after a confirmation and 1 from the submit button.
     */
    public void goComment(int fromact, long driverid, long passid, long orderid){
        Intent intent = new Intent(NewPassOrderDetailWithMap.this, NewPassCommentActivity.class);
        intent.putExtra("fromact", fromact);
        intent.putExtra("driverid", driverid);
        intent.putExtra("passid", passid);
        intent.putExtra("orderid", orderid);
        startActivity(intent);
        finish();
    }

    /**
     * Maps day modulo 7 to a bracketed weekday label using Calendar numbering, where 0 stands for
     * Saturday. The callers pass values from 2 to 13.
     */
    private String getWeekDay(int day) {
        return 1 == day % 7 ? "(周日)" : 2 == day % 7 ? "(周一)" : 3 == day % 7 ? "(周二)" : 4 == day % 7 ? "(周三)" : 5 == day % 7 ? "(周四)" : 6 == day % 7 ? "(周五)" : day % 7 == 0 ? "(周六)" : "";
    }

    /**
     * 根据起终点经纬度在地图上显示订单地址
     */
    private void showStartAndEndAddr(){
        // Called only from the route listener when no route is drawn. It adds draggable start and
        // end markers at zIndex 9 using the stored coordinates.
        BitmapDescriptor sicon = BitmapDescriptorFactory.fromResource(R.drawable.pinyou_start_new);
        BitmapDescriptor eicon = BitmapDescriptorFactory.fromResource(R.drawable.pinyou_end_new);

        LatLng sll = new LatLng(startLat, startLng);
        LatLng ell = new LatLng(endLat, endLng);
        OverlayOptions oos = new MarkerOptions()
                .position(sll)
                .icon(sicon)
                .zIndex(9)
                .draggable(true);
        OverlayOptions ooe = new MarkerOptions()
                .position(ell)
                .icon(eicon)
                .zIndex(9)
                .draggable(true);
        mBaiduMap.addOverlay(oos);
        mBaiduMap.addOverlay(ooe);

    }


    /**
     * Used by the route listener to draw the driving route. It is also registered as the map's
     * marker click listener.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay{

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }

    /**
     * Only driving results are handled, because drivingSearch is the only search this screen
     * issues.
     */
    private OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // A null result or any search error falls back to the two plain markers.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                showStartAndEndAddr();
                return;
            }

            if(result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
                showStartAndEndAddr();
            }else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                // Replaces any marker click listener set earlier on the map with this overlay.
                mBaiduMap.setOnMarkerClickListener(overlay);
                // Draws only the first route line returned, then zooms the map so the whole line
                // fits.
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    };
}
