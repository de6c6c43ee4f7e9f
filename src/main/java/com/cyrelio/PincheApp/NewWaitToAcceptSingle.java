/*
 * Shows a passenger's single-trip order while it waits for a driver, and switches to a pay view
 * once a driver accepts. onCreate reads the order from the launching intent and from the
 * "wait_time_list" preferences. It then starts four things: an elapsed-seconds clock, a one-second
 * countdown that sends notification rounds, a driver-count animation and a one-shot location fix.
 * onResume plans a driving route between the two named places and polls for acceptance every five
 * seconds. The timer threads reach the UI only through the shared handler, whose message codes 0
 * to 5 drive the screen; on acceptance the pay-page response fills the driver card.
 */
package com.cyrelio.PincheApp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.cyrelio.Misc.Market;
import com.cyrelio.Utils.image.SmartImageView;
import com.cyrelio.Utils.mutil.SharedPreferenceUtil;
import com.cyrelio.Utils.mutil.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the geocoder and the route planner; only the reverse-geocode and
 * driving-route callbacks do any work.
 */
public class NewWaitToAcceptSingle extends SuperActivity implements OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {
/**
 * Captured once in onCreate. Message 4 measures the start date against this moment, so a screen
 * left open past midnight still labels days from its creation day.
 */
private Calendar cal;
    private PassPubCityOrderActivity.DriverLocationData driverLocationdata = null;
    private RelativeLayout layout_show_up_message, layout_show_to_pay;
    /**
     * Loaded in getOrderDetail; pub12Time and pub23Time are the elapsed seconds of the countdown
     * at which the first and second notification rounds go out.
     */
    private int addPrice,addPriceDefault,priceMini,cutPrice,pub12Time, pub23Time;
    private String upPriceHint, firstUpPriceHint, date, startaddr, endaddr;
    private Button button_pinyou_to_pay;
    /**
     * timeLimit counts down once a second from the stored wait time, while totalTime keeps the
     * start value, so totalTime minus timeLimit is the number of elapsed seconds.
     */
    private int hour, minute, timeLimit, totalTime;
    private TextView textView_pinyou_start, textView_pinyou_dest, textView_need_to_pay_money, textView_show_message__to_pay, txt_title;
    // ******** 地图数据SDK
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Read first from preferences, then replaced by the intent's order_id when the intent carries
     * extras; every server call on this screen sends it.
     */
    private long orderId;
    /**
     * The start and end coordinates come from the intent and place the fallback markers; latitude
     * and longitude are parsed from preference strings.
     */
    private double start_lat, start_lng, end_lat, end_lng,latitude,longitude;
    // ******** 车主列表
    private ArrayList<DriverLocation> driverLocations = new ArrayList<DriverLocation>();

    // ******** 手机自己位置
    MyLocationData locData = null;

    // ******** 地图服务
    GeoCoder mSearch = null;

    // ******** 搜索相关
    RoutePlanSearch mSearch2 = null;
    /**
     * Holds the first driving route line once planning succeeds.
     */
    RouteLine route = null;
    OverlayManager routeOverlay = null;

    // ******** 修改为自己的图标
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.pinyou_start_new);
    /**
     * Icons for the start and end markers drawn at the intent coordinates when route planning
     * fails.
     */
    BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.pinyou_end_new);

    /**
     * Position of the last fix, where displayDriverLocations puts the popup marker.
     */
    private LatLng point;
    // ******** 是否等于默认图表
    boolean useDefaultIcon = true;

    String startName = "";
    String endName = "";
    PlanNode stNode = null;
    PlanNode enNode = null;
    String btnOnceDate = "";
    /**
     * Seconds since onCreate, raised on the Timer thread and shown through message 0.
     */
    private int CurPagerTime = 0;
    /**
     * Value shown by the counting animation; it climbs by one every 150 ms until it reaches
     * drvcount.
     */
    private int DriverCount = 0;
    private boolean isFirstUpPrice = true;
    /**
     * Driver count passed in the intent; onResume shows it at once and the animation counts up to
     * it.
     */
    private int drvcount = 0;
    private int addPriceCount = 0;
    private String lastDrivers = "";
    private TextView textView_pinyou_to_start_time, textView_money, textView_che_paizi, textView_chezhu_name, textView_chezhu_num, textView_pinche_and_zan,
            textView_new_wait_to_cancle, textView_chezhu_number, textView_current_time;
    private SmartImageView imageView_chezhu_car;
    private ImageView imageView_new_wait_to_back, imageView_tel_chezhu, locate_btn;
    String phone = "10086";
    /**
     * Filled by message 4 from the pay-page response and forwarded to the confirm screen by the
     * pay button.
     */
    String start_time = "";
    String start_addr = "";
    String end_addr = "";
    /**
     * Boxed so it can be assigned straight from the Double stored in the response map.
     */
    Double price = 0.0;

    private double interval;
    private double cost;
    private double average;
    private View mPopupView;
    /**
     * Built in onCreate from the intent coordinates; both stay null when the intent has no extras.
     */
    private LatLng startLng = null;
    private LatLng endLng = null;

    private SharedPreferences sp;
    private boolean isOver;

    /**
     * timer drives the elapsed clock for the activity's whole life, timerChaXun is recreated in
     * each onResume and cancelled in onPause, and timerDriverCount cancels itself once the count
     * is reached.
     */
    Timer timer,timerChaXun,timerDriverCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_wait_to_accept_single);
        cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Marks page state 1 under "currentpager"; message 4 changes it to 2 once the
        // accepted-order details arrive.
        SharedPreferenceUtil.getInstance(this).saveInt("currentpager", 1);
        // findView loads the stored order settings first, so timeLimit and the notification times
        // are set before startTimer queues the first countdown tick.
        findView();

        // 定时器
        timer=new Timer();
        TimerTask task=new TimerTask() {

            @Override
            public void run()
            {
                // Runs on the Timer thread, so the counter travels as arg1 and the text is set on
                // the main thread in message 0; it is raised before sending, so the first display
                // shows 1.
                CurPagerTime++;
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = CurPagerTime;
                handler.sendMessage(msg);
            }
        };
        // First run is immediate, then one per second.
        timer.schedule(task, 0, 1000);

        // Queues the first countdown message one second ahead; each tick re-queues the next one
        // until timeLimit reaches zero.
        startTimer();
        try
        {
            // For an intent without extras getExtras returns null, and the first getString throws.
            // The catch below then supplies fallback place names, orderId keeps its preference
            // value, drvcount stays 0 and no count timer is made.
            Bundle bundle1 = this.getIntent().getExtras();
            startName = bundle1.getString("startName");
            endName = bundle1.getString("endName");
            lastDrivers = bundle1.getString("chezhu");
            btnOnceDate = bundle1.getString("btnOnceDate");
            orderId = bundle1.getLong("order_id");
            drvcount = bundle1.getInt("drvcount");
            start_lat =bundle1.getDouble("start_lat");
            start_lng =bundle1.getDouble("start_lng");
            end_lat =bundle1.getDouble("end_lat");
            end_lng =bundle1.getDouble("end_lng");
            startLng = new LatLng(start_lat,start_lng);
            endLng = new LatLng(end_lat, end_lng);
            Utils.mLog("1458621 start_lat:="+start_lat+" start_lng:="+start_lng+" end_lat:="+end_lat+" end_lng:= "+end_lng);
            Utils.mLogError("18订单信息 NewW：startName:= " + startName + " endName:=" + endName + " orderId:=" + orderId + " drvcount:=" + drvcount + " bundle:=" + bundle1.isEmpty());
            Utils.mLogError("18订单信息：lastDrivers" + lastDrivers);
            // Route planning looks up the place names inside the fixed city Beijing; it does not
            // use the coordinates.
            stNode = PlanNode.withCityNameAndPlaceName("北京", startName);
            enNode = PlanNode.withCityNameAndPlaceName("北京", endName);

            timerDriverCount=new Timer();
            TimerTask taskDriver=new TimerTask() {

                @Override
                public void run()
                {
                    // Example: with drvcount 20 the text shows 1, 2, up to 20 at 150 ms steps,
                    // reaching 20 after 2.85 seconds, and the next run cancels the timer.
                    if(DriverCount < drvcount)
                    {
                        DriverCount++;
                        Utils.mLog("14250ewa==--> DriverCount:= " + DriverCount);
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.arg1 = DriverCount;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        timerDriverCount.cancel();
                    }
                }
            };
            timerDriverCount.schedule(taskDriver, 0, 150);

        } catch (Exception e)
        {
            e.printStackTrace();
            startName = "龙泽";
            endName = "西单";
            stNode = PlanNode.withCityNameAndPlaceName("北京", startName);
            enNode = PlanNode.withCityNameAndPlaceName("北京", endName);
        }

        // The listeners need the views that findView has just assigned.
        initListener();

        // 地图初始化
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start so the first fix is delivered; onReceiveLocation
        // stops the client after one fix and reLocate starts it again.
        mLocClient.registerLocationListener(myListener);
        option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll gives the fix in the coordinate type the Baidu map uses, so the fix can be placed
        // on the map without conversion.
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Inflated once and reused; displayDriverLocations turns it into the bitmap of the
        // position marker.
        mPopupView = LayoutInflater.from(this).inflate(R.layout.newpop_view, null);

        mSearch = GeoCoder.newInstance();
        // Results come back through this activity's onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);

        mSearch2 = RoutePlanSearch.newInstance();
        // Results come back through onGetDrivingRouteResult; the first search is started in
        // onResume.
        mSearch2.setOnGetRoutePlanResultListener(this);

    }

    private void initListener()
    {
        // Back leaves through finishWithAnimation and sends no cancel request for the order.
        imageView_new_wait_to_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                onClickBack();

            }
        });

        // Restarts location, so a new single fix recentres the map and redraws the position
        // marker.
        locate_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reLocate();


            }

        });

    }

    /**
     * Binds the views and wires the call and pay buttons; getOrderDetail runs first because it
     * touches only fields and preferences.
     */
    private void findView()
    {
        getOrderDetail();
        imageView_new_wait_to_back = (ImageView) this.findViewById(R.id.imageView_price_down);

        textView_current_time = (TextView) this.findViewById(R.id.textView_current_time);
        textView_chezhu_number = (TextView) this.findViewById(R.id.textView_chezhu_number);
        textView_new_wait_to_cancle = (TextView) this.findViewById(R.id.textView_new_wait_to_cancle);
        layout_show_up_message = (RelativeLayout) this.findViewById(R.id.layout_show_up_message);
        layout_show_to_pay = (RelativeLayout)this.findViewById(R.id.layout_show_to_pay);

        button_pinyou_to_pay = (Button) this.findViewById(R.id.button_pinyou_to_pay);

        locate_btn = (ImageView) this.findViewById(R.id.locate_btn);
        imageView_tel_chezhu = (ImageView) this.findViewById(R.id.imageView_tel_chezhu);
        imageView_chezhu_car = (SmartImageView) this.findViewById(R.id.imageView_chezhu_car);

        textView_pinyou_to_start_time = (TextView) this.findViewById(R.id.textView_pinyou_to_start_time);
        textView_money = (TextView) this.findViewById(R.id.textView_money);
        textView_chezhu_name = (TextView) this.findViewById(R.id.textView_chezhu_name);
        textView_chezhu_num = (TextView) this.findViewById(R.id.textView_chezhu_num);
        textView_pinche_and_zan = (TextView) this.findViewById(R.id.textView_pinchenum_and_good);
        textView_pinyou_start = (TextView) this.findViewById(R.id.textView_pinyou_start);
        textView_pinyou_dest = (TextView) this.findViewById(R.id.textView_pinyou_dest);

        textView_need_to_pay_money = (TextView) this.findViewById(R.id.textView_need_to_pay_money);
        textView_che_paizi = (TextView) this.findViewById(R.id.textView_che_paizi);
        txt_title = (TextView)this.findViewById(R.id.txt_title);
        textView_show_message__to_pay = (TextView)this.findViewById(R.id.textView_show_message__to_pay);

        // Calling the driver is not offered before payment; a tap only shows a hint.
        imageView_tel_chezhu.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Toast.makeText(NewWaitToAcceptSingle.this,"支付后与车主联系", Toast.LENGTH_SHORT).show();
            }
        });

        button_pinyou_to_pay.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Passes the order to the confirm screen, with the id under "orderid" on the
                // intent and under "orderId" in the bundle. It then finishes, so back does not
                // return to this waiting screen.
                Intent intent = new Intent(NewWaitToAcceptSingle.this,NewPassOnceOrderConfirmActivity.class);
                // The new screen gets the cover-from-right direction, and this screen's own intent
                // gets cover-from-left.
                intent.putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_RIGHT());
                NewWaitToAcceptSingle.this.getIntent().putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_LEFT());
                Bundle bundle = new Bundle();
                intent.putExtra("orderid", orderId);
                bundle.putString("start_time",start_time);
                bundle.putString("start_addr",start_addr);
                bundle.putString("end_addr", end_addr);
                bundle.putString("btnOnceDate",btnOnceDate);
                bundle.putDouble("price", price);
                bundle.putLong("orderId", orderId);
                intent.putExtras(bundle);
                intent.putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_RIGHT());
                NewWaitToAcceptSingle.this.getIntent().putExtra(Global.ANIM_DIRECTION(), Global.ANIM_COVER_FROM_LEFT());
                NewWaitToAcceptSingle.this.startActivity(intent);
                finish();
            }
        });


        // 地图组件
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The scale and zoom buttons are hidden; zoom is set in code by perfomZoom and reLocate.
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();



    }

    /**
     * format2445 gives the compact RFC 2445 form: the date, then T, then the time, with no
     * separators.
     */
    private void getCurrentTime() {
        Time local = new Time();// 取时间
        local.set(System.currentTimeMillis());
        // 使用format2445函数，格式化Time
        textView_current_time.setText(local.format2445());
    }

    public String getData() {
        long time = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        // Calendar.HOUR is the 12-hour value 0 to 11 with no AM/PM marker, and only the minute is
        // padded: at 14:05 this returns "2:05", and at noon "0:00".
        int mHour = mCalendar.get(Calendar.HOUR);
        int mMinuts = mCalendar.get(Calendar.MINUTE);

        String mMinString = "";
        if (mMinuts < 10) {
            mMinString = "0" + mMinuts;
        } else {
            mMinString = mMinuts + "";
        }
        return mHour + ":" + mMinString;
    }

    public String getData2() {
        // Builds the hour and zero-padded minute from a Time in the GMT+8 zone, adding 8 to the
        // hour; the padded seconds are not part of the returned text.
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        int month = time.month;
        int date = time.monthDay;
        int minute = time.minute;
        int hour = time.hour+8;
        int sec = time.second;
        String mMinString = "";
        String secText = "";
        if (minute < 10) {
            mMinString = "0" + minute;
        } else {
            mMinString = minute + "";
        }
        if (sec < 10) {
            secText = "0" + sec;
        } else {
            secText = sec + "";
        }
        String timeText = hour + ":" + mMinString;
        return timeText;
    }

    private void perfomZoom() {
        // Animates to zoom level 14.5, parsed from its text form.
        String zoomText = "14.5";
        float zoomlevel = Float.parseFloat(zoomText);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomlevel);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart runs on every return to the foreground, so the zoom is reset each time.
        perfomZoom();
    }


    /**
     * 在onResume中启动一个ChaXunTimer,每5秒中发送一次消息来获取订单信息
     */
    @Override
    protected void onResume() {

        mMapView.onResume();
        super.onResume();

        // A new route search runs on every resume; onGetDrivingRouteResult draws its answer.
        mSearch2.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
        layout_show_up_message.setVisibility(View.VISIBLE);
        // Shows the full driver count at once; while the count timer from onCreate still runs, it
        // overwrites this text, counting up from 1.
        textView_chezhu_number.setText("" + drvcount);

        // A cancelled Timer cannot be scheduled again, so each resume needs a fresh one to pair
        // with the cancel in onPause.
        timerChaXun=new Timer();

        TimerTask task2=new TimerTask()
        {
            @Override
            public void run()
            {
                handler.sendEmptyMessage(2);
            }
        };

        // The first poll is immediate, then one every five seconds; the task only posts message 2,
        // so the request starts on the main thread.
        timerChaXun.schedule(task2, 0, 5000L);

        textView_new_wait_to_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is cancelled until the user confirms in the dialog.
                showCancelDialog();
            }
        });



    }

    /**
     * 在onPause中停止timerChaXun
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }

        // Timer.cancel may be called again on an already cancelled Timer. The try block covers a
        // timer that was never created. The elapsed-time clock runs on until onDestroy.
        try
        {
            timerChaXun.cancel();
            if(null != timerDriverCount)
            {
                // The count animation is not restarted on resume; onResume shows the full count
                // instead.
                timerDriverCount.cancel();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // Stops the elapsed clock's Timer thread; the search objects and map are released
            // after it.
            timer.cancel();
            mSearch.destroy();
            if (mMapView != null || mSearch2 !=null)
            {
                mSearch2.destroy();
                mMapView.onDestroy();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    private void onClickBack() {

        finishWithAnimation();
    }

    /**
     * 地址搜索
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    /**
     * 转换地址信息
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null
                && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Acts only on a successful lookup. It builds a label marker from a TextView holding
            // the address, offset by 0.00005 degrees on both axes from the current map centre,
            // then recentres the map on the geocoded point.
            LatLng target = mBaiduMap.getMapStatus().target;
            Double laDouble = target.latitude+0.00005;
            LatLng latLng = new LatLng(laDouble, target.longitude+0.00005);
            TextView textView = new TextView(getApplicationContext());
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.currentposition);
            textView.setTextColor(Color.BLACK);
            textView.setText("当前位置:" + result.getAddress());
            BitmapDescriptor bd = BitmapDescriptorFactory
                    .fromBitmap(getBitmapFromView(textView));
            OverlayOptions option = new MarkerOptions().icon(bd).position(latLng).zIndex(5);

            // 地图中心移到该位置
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(result.getLocation());
            mBaiduMap.setMapStatus(status);
        }
    }
    /**
     * 由View生成Bitmap对象
     */
    public static Bitmap getBitmapFromView(View view) {
        // Clearing the cache first makes getDrawingCache render the view's current text rather
        // than an earlier bitmap.
        view.destroyDrawingCache();
        // UNSPECIFIED specs let the view take its natural size, since it is not attached to a
        // window and has no parent to size it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out at the origin with the measured size gives the drawing cache its bounds;
        // without layout the view would have zero size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

    private void getNearbyDrivers() {
        Utils.mLogError("-------getNearbyDrivers-----"+Market.CHANNEL_FLAG);
        // Clears the current list and asks for drivers near the last fix; nothing is requested
        // before the first fix sets locData.
        driverLocations.clear();

        if (locData != null)
        {
            CommManager.getNearbyDrivers(Global
                    .loadUserID(getApplicationContext()), locData.latitude,
                    locData.longitude, Global.getIMEI(getApplicationContext()),
                    driverListHandler);
        }

    }

    private void displayDriverLocations() {
        Utils.mLogError("-------displayDriverLocations---");
        // Before the first fix there is no position to mark; onReceiveLocation marks it then.
        if (location == null) {
            return;
        }
        // clear removes every overlay on the map, including a drawn route or the start and end
        // markers, before the position marker is added again.
        mBaiduMap.clear();
        point = new LatLng(location.getLatitude(), location.getLongitude());
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory
                .fromBitmap(getBitmapFromView(mPopupView));
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory
                .fromResource(R.drawable.bk_empty);
        // The built-in location layer gets the bk_empty drawable, while the bitmap of the popup
        // view is drawn as a separate marker at the fix.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, bitmap2));

        OverlayOptions option = new MarkerOptions().position(point).zIndex(5)
                .icon(bitmap1);
        mBaiduMap.addOverlay(option);
        int pushcount = 0;
        int nopush = 0;
        Utils.mLogError("1002订单 pushcount:= "+pushcount+" nopush:= "+nopush);


    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // 错误码
        if(null== result || result.error != SearchResult.ERRORNO.NO_ERROR)
        {
            // Any failure, including a null result, falls back to plain markers at the intent
            // coordinates, with the start marker at zIndex 9 above the end marker at 5.
            Utils.mLogError("==-->012   := " + result);
            OverlayOptions ooA = new MarkerOptions().position(startLng).icon(bdA).zIndex(9);
            mBaiduMap.addOverlay(ooA);
            OverlayOptions ooB = new MarkerOptions().position(endLng).icon(bdB).zIndex(5);
            mBaiduMap.addOverlay(ooB);
        }
        else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义，通过以下接口获取建议查询信息
            // result.getSuggestAddrInfo()
            OverlayOptions ooA = new MarkerOptions().position(startLng).icon(bdA).zIndex(9);
            mBaiduMap.addOverlay(ooA);
            OverlayOptions ooB = new MarkerOptions().position(endLng).icon(bdB).zIndex(5);
            mBaiduMap.addOverlay(ooB);
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first of the returned route lines is drawn.
            route = result.getRouteLines().get(0);
            MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            // The overlay also handles taps on its markers.
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            // zoomToSpan fits the camera to the whole route, replacing the zoom set by perfomZoom.
            overlay.zoomToSpan();
        }

    }



    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

    }

    /**
     * Replaces the overlay's start and end icons with the app's own drawables while useDefaultIcon
     * is true; it starts true and this class never changes it.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.pinyou_start_new);

            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.pinyou_end_new);

            }
            return null;
        }
    }



    /**
     * The fields are package-visible so driverListHandler assigns them directly; the getters and
     * setters wrap the same fields.
     */
    public class DriverLocation {
        int driverId;
        double lat, lng;
        int app_push;
        int driver_level;
        String phone;
        String nickname;
        String username;
        int sms_push;


        public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public int getDriver_level() {
			return driver_level;
		}

		public void setDriver_level(int driver_level) {
			this.driver_level = driver_level;
		}

		public int getSms_push() {
			return sms_push;
		}

		public void setSms_push(int sms_push) {
			this.sms_push = sms_push;
		}

		public void setLng(double lng) {
            this.lng = lng;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public int getApp_push() {
            return app_push;
        }

        public void setApp_push(int app_push) {
            this.app_push = app_push;
        }

        public void setDriverId(int driverId) {
            this.driverId = driverId;
        }

        public int getDriverId() {
            return driverId;
        }

        public double getLng() {
            return lng;
        }

        public double getLat() {
            return lat;
        }

    }



    /**
     * Created in onCreate; the listener below stops it after each fix.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClientOption option = null;
    /**
     * Latest fix; displayDriverLocations returns early while it is null.
     */
    private BDLocation location;
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            // Note Current Loc
            NewWaitToAcceptSingle.this.location = location;

            // The address is looked up for the new fix, where the map is recentred below.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(location.getLatitude(), location.getLongitude())));

            // Accuracy and direction are fixed at 0; only the coordinates come from the fix.
            locData = new MyLocationData.Builder().accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            LatLng latLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLng(latLng);
            // Recentres on every fix; on the first fix the animated move below repeats the same
            // target.
            mBaiduMap.setMapStatus(mapStatusUpdate);

            // isFirstLoc is cleared only here, so the animated move happens once per activity,
            // even after reLocate.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }

            // Stop Locating
            mLocClient.stop();

            // Display drivers
            displayDriverLocations();

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // 启动定时器
    private void startTimer() {
        // obtainMessage ties the message to this handler; case 1 re-posts the same code each
        // second.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Created on the main thread with the no-argument constructor, so it runs on the main looper;
     * the Timer threads post here to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 is whole seconds, and multiplying by 1000 gives the milliseconds passed
                    // to Utils.formatTime; 75 becomes 75000.
                    long lastTimerShowHMS = msg.arg1 * 1000;
                    textView_current_time.setText(Utils
                            .formatTime(lastTimerShowHMS));
                    break;
                case 1:
                    // timeLimit drops first, so at the n-th tick totalTime minus timeLimit equals
                    // n.
                    timeLimit--;
                    if (totalTime - timeLimit == 8)
                    {
                    }
                    // Example: wait_time 120, pub12_time 30, pub23_time 60. At tick 30 timeLimit
                    // is 90 and the notification with 2 is sent; at tick 60 it is 60 and the one
                    // with 3 is sent. A time of 0 never matches, since the first tick already
                    // gives totalTime minus 1, and equal times send only the first round.
                    if (timeLimit == (totalTime - pub12Time)) {
                        Utils.mLogError("第一轮播报");
                        // 调用第一次传送消息接口----> 1
                        CommManager.sendNotificationToDrivers(
                                Global.loadUserID(getApplicationContext()),
                                orderId, 2, Global.getIMEI(getApplicationContext()),
                                recieverHandler);
                    } else if (timeLimit == (totalTime - pub23Time)) {
                        Utils.mLogError("第二轮播报");
                        // 调用第二次传送消息接口----->2
                        CommManager.sendNotificationToDrivers(
                                Global.loadUserID(getApplicationContext()),
                                orderId, 3, Global.getIMEI(getApplicationContext()),
                                recieverHandler);
                    }
                    if (totalTime - timeLimit == 60
                            && addPriceCount < 2) {
                        addPriceCount++;
                        if (isFirstUpPrice)
                        {
                        }
                    }
                    // Re-posts only while time remains. At zero, removeCallbacksAndMessages(null)
                    // drops every pending message of this handler, including queued clock, poll
                    // and count messages, though the timers keep posting new ones.
                    if (timeLimit > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else
                    {
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
                case 2:
                    // Runs on each poll tick; orderCheckHandler receives the answer and posts
                    // message 3 on acceptance.
                    CommManager.checkOrderAccepted(Global.loadUserID(getApplicationContext()),
                            orderId, Global.getIMEI(getApplicationContext()), orderCheckHandler);
                    break;
                case 3: // 已有车主接单
                    // Swaps the waiting view for the pay view and requests the pay page, whose
                    // handler posts message 4. The poll timer keeps running, so each later poll
                    // that still answers 0 repeats this request.
                    layout_show_up_message.setVisibility(View.GONE);
                    textView_new_wait_to_cancle.setVisibility(View.GONE);
                    txt_title.setText("等待支付");
                    button_pinyou_to_pay.setVisibility(View.VISIBLE);
                    textView_show_message__to_pay.setVisibility(View.VISIBLE);
                    Utils.mLogError("-12订单信息：button_pinyou_to_pay.setVisibility(View.VISIBLE);");
                    CommManager.loadPayPageWithMap(
                            Global.loadUserID(getApplicationContext()),
                            orderId, Global
                                    .getIMEI(getApplicationContext()),
                            loadPayPage);
                    Utils.mLogError("-13订单信息：CommManager.loadPayPageWithMap执行了");
                    break;
                case 4:
                    try
                    {
                        // Stops the count animation once details arrive; the catch covers a timer
                        // that was never created.
                        timerDriverCount.cancel();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    SharedPreferenceUtil.getInstance(NewWaitToAcceptSingle.this).saveInt("currentpager", 2);
                    // The map built by loadPayPage; its boxed types must match the casts below, or
                    // a ClassCastException ends the message.
                    List<Map<String, Object>> listFromLast = (List<Map<String, Object>>) msg.obj;
                    start_time = (String) listFromLast.get(0).get("start_time");
                    // start_time must have the form "yyyy-MM-dd <time>". Otherwise split or
                    // parseInt throws here on the main thread.
                    String times1[] = start_time.trim().split(" ");
                    String timeStrings[] = times1[0].split("-");
                    // The relative label is chosen by comparing the whole date with today's, in
                    // this order: today, tomorrow, yesterday, the day before. Anything
                    // else prints month and day taken from the date's second and third
                    // dash-separated fields.
                    if(Utils.daysFrom(cal, times1[0]) == 0)
                    {
                        // cal holds the onCreate time, so its DAY_OF_WEEK gives today's weekday.
                        textView_pinyou_to_start_time.setText("今天"+getWeekDay(cal.get(Calendar.DAY_OF_WEEK))+times1[1]);
                    }
                    else if (Utils.daysFrom(cal, times1[0]) == 1)
                    {
                        // Example: cal on a Saturday (7) gives 7 + 1 = 8, and 8 % 7 = 1 selects
                        // Sunday.
                        textView_pinyou_to_start_time.setText("明天"+getWeekDay(cal.get(Calendar.DAY_OF_WEEK)+1)+times1[1]);
                    }
                    else if (Utils.daysFrom(cal, times1[0]) == -1)
                    {
                        // Adding 7 keeps the argument positive: a Sunday (1) gives 1 - 1 + 7 = 7,
                        // and 7 % 7 = 0 selects Saturday.
                        textView_pinyou_to_start_time.setText("昨天"+getWeekDay((cal.get(Calendar.DAY_OF_WEEK)-1+7))+times1[1]);
                    }
                    else if (Utils.daysFrom(cal, times1[0]) == -2)
                    {
                        // A Sunday (1) gives 1 - 2 + 7 = 6, which selects Friday.
                        textView_pinyou_to_start_time.setText("前天"+getWeekDay((cal.get(Calendar.DAY_OF_WEEK)-2+7))+times1[1]);
                    }
                    else
                    {
                        // The month and day are printed as written in the date, leading zeros
                        // included.
                        textView_pinyou_to_start_time.setText(timeStrings[1] + "月" + timeStrings[2] + "日" + times1[1]);
                    }



                    price = (Double) listFromLast.get(0).get("price");

                    String name = (String) listFromLast.get(0).get("name");
                    int total_count = (Integer) listFromLast.get(0).get("total_count");
                    int carpool_count = (Integer) listFromLast.get(0).get("carpool_count");
                    int evgood_count = (Integer) listFromLast.get(0).get("evgood_count");
                    double evgood_rate = (Double) listFromLast.get(0).get("evgood_rate");
                    String carpool_count_desc = (String) listFromLast.get(0).get("carpool_count_desc");
                    String evgood_rate_desc = (String) listFromLast.get(0).get("evgood_rate_desc");
                    phone = (String) listFromLast.get(0).get("phone");
                    start_addr = (String) listFromLast.get(0).get("start_addr");
                    end_addr = (String) listFromLast.get(0).get("end_addr");
                    String brand = (String) listFromLast.get(0).get("brand");
                    String imgUrl = (String) listFromLast.get(0).get("img");
                    String carimg = (String) listFromLast.get(0).get("carimg");
                    String carno = (String) listFromLast.get(0).get("carno");

                    // The price is shown after the yuan sign in Java's default double text, so 25
                    // shows as "￥ 25.0".
                    textView_need_to_pay_money.setText("￥ " + price);
                    textView_pinyou_start.setText(start_addr);
                    textView_pinyou_dest.setText(end_addr);
                    textView_chezhu_name.setText(name);
                    StringBuilder buff = new StringBuilder();
                    buff.append("拼车:" + carpool_count_desc+" ");
                    buff.append("好评:" + evgood_rate_desc+" ");
                    textView_pinche_and_zan.setText(buff);
                    textView_che_paizi.setText(brand);
                    imageView_chezhu_car.isCircular = true;

                    // Removes every backslash, so an escaped path such as a\/b becomes a/b before
                    // loading.
                    String lastCarImg = carimg.replace("\\", "");

                    Utils.mLogError("147852订单==-->phone:=" + phone +" lastCarImg:="+ lastCarImg);
                    imageView_chezhu_car.setImageUrl(lastCarImg, R.drawable.newicon_man_default);

                    textView_chezhu_num.setText(carno);

                    break;
                case 5: // 更新车主数量

                    // arg1 carries the animated count from the count timer.
                    int driverNum = msg.arg1;
                    textView_chezhu_number.setText("" + driverNum);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 车主列表返回
     */
    private AsyncHttpResponseHandler driverListHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);

            try {

                // Cleared before parsing so each response replaces the list instead of adding to
                // it.
                driverLocations.clear();
                Utils.mLogError("车主：" + content);


	            // The driver list is parsed from the response body. It must contain
	            // result.retdata.driver_list. Every item needs all the keys read below, and the
	            // first missing key ends the loop, keeping the drivers added so far.
	            JSONObject jsonObject = new JSONObject(content);
	            Utils.mLogError("20订单信息：" + jsonObject);
	            JSONObject jsonResult = jsonObject.getJSONObject("result");
	            Utils.mLogError("21订单信息：" + jsonResult);
	            JSONObject retdata = jsonResult.getJSONObject("retdata");
	            Utils.mLogError("22订单信息：" + retdata);
	            JSONArray array = retdata.getJSONArray("driver_list");
	            Utils.mLogError("23订单信息：" + array);
	            for (int i = 0; i < array.length(); i++) {
	                JSONObject retItem = array.getJSONObject(i);
	                 DriverLocation driverLocation = new DriverLocation();
	                driverLocation.lat = retItem.getDouble("lat");
	                Utils.mLogError("24订单信息：" + driverLocation.lat);
	                driverLocation.lng = retItem.getDouble("lng");
	                Utils.mLogError("25订单信息：" + driverLocation.lng);
	                driverLocation.app_push = retItem.getInt("app_push");
	                Utils.mLogError("26订单信息：" + driverLocation.app_push);
	                driverLocation.sms_push = retItem.getInt("sms_push");
	                Utils.mLogError("27订单信息：" + driverLocation.app_push);
	                driverLocation.driver_level = retItem.getInt("driver_level");
	                driverLocation.nickname = retItem.getString("nickname");
	                driverLocation.phone = retItem.getString("phone");
	                Utils.mLogError("28订单信息：" + driverLocation.app_push);
	                driverLocation.username = retItem.getString("username");
	                driverLocations.add(driverLocation);
	            }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Add driver locations to map
            displayDriverLocations();

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // Any transport failure only shows the generic connection-error toast.
            Global.showAdvancedToast(NewWaitToAcceptSingle.this, getResources()
                            .getString(R.string.STR_CONN_ERROR),
                    Gravity.CENTER);
        }
    };

    /**
     * Receives the answer to each notification round sent by the countdown.
     */
    private AsyncHttpResponseHandler recieverHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            Utils.mLogError("30推送返回："+content);
            try {
                // Unlike the other handlers here, this response keeps retcode and retmsg inside a
                // "result" object.
                JSONObject jsonObj = new JSONObject(content)
                        .getJSONObject("result");
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");
                // A code of 0 refreshes the list with this order's driver positions through
                // driverListHandler, -2 logs out with the server message, and any other code is
                // shown as a toast.
                if (nRetcode == 0) {
                    // 刷新车主列表
                    CommManager.getOnceOrderDriverPos(Global.loadUserID(getApplicationContext()), orderId, Global.getIMEI(getApplicationContext()), driverListHandler);
                } else if (nRetcode == -2) {
                    logout(jsonMsg);
                } else {
                    Global.showAdvancedToast(NewWaitToAcceptSingle.this,
                            jsonMsg, Gravity.CENTER);
                }

            } catch (Exception ex) {
                // A parse error is only printed, so a malformed answer leaves the screen
                // unchanged.
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewWaitToAcceptSingle.this, getResources()
                            .getString(R.string.STR_CONN_ERROR),
                    Gravity.CENTER);
        }
    };

    /**
     * Handles the pushed-driver count query made by getNearDrivers.
     */
    private AsyncHttpResponseHandler driverListHandler1 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);

            try {
                Utils.mLogError("er-->content:=" + content);
                JSONObject jsonObj = new JSONObject(content);
                // Reads a top-level retcode; on 0, retdata must be an integer, or getInt throws
                // into the catch.
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");
                if (nRetcode == 0) {
                    // 成功
                    int j1 = jsonObj.getInt("retdata");
                } else if (nRetcode == -2) {
                    logout(jsonMsg);
                } else {
                    Global.showAdvancedToast(NewWaitToAcceptSingle.this,
                            jsonMsg, Gravity.CENTER);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewWaitToAcceptSingle.this, getResources()
                            .getString(R.string.STR_CONN_ERROR),
                    Gravity.CENTER);
        }
    };

    private void reLocate() {
        // Starting the client again yields one new fix, since onReceiveLocation stops it after
        // each; the zoom is set at once, without animation.
        mLocClient.start();
        // 地图缩放
        float zoomlevel = 14.5F;
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(zoomlevel);
        mBaiduMap.setMapStatus(status);
    }

    private void getNearDrivers() {
        // Asks how many drivers were notified for this order; driverListHandler1 receives the
        // answer.
        CommManager.queryCountPushedDriver(Global.loadUserID(getApplicationContext()), orderId, Global.getIMEI(getApplicationContext()), driverListHandler1);

    }
    private void getOrderDetail()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("wait_time_list", Context.MODE_PRIVATE);


        // Every value has a default, so an empty "wait_time_list" gives a 10-second countdown,
        // notification times of 0 and order id 0.
        timeLimit = sharedPreferences.getInt("wait_time", 10);
        // totalTime keeps the start value so the countdown can be turned into elapsed seconds.
        totalTime = timeLimit;
        pub12Time = sharedPreferences.getInt("pub12_time", 0);
        pub23Time= sharedPreferences.getInt("pub23_time",0);
        orderId = sharedPreferences.getLong("order_id", 0);
        upPriceHint = sharedPreferences.getString("prompt", "加价后有更多机会被接单");
        firstUpPriceHint = sharedPreferences.getString("prompt_1st", "加价后有更多机会被接单");
        addPrice = sharedPreferences.getInt("add_price_range",1);
        addPriceDefault = sharedPreferences.getInt("add_price_default",1);
		priceMini=sharedPreferences.getInt("add_price_min",1);
		cutPrice=sharedPreferences.getInt("cut_price_range",1);
		date=sharedPreferences.getString("date", "今天");
		startaddr=sharedPreferences.getString("startaddr", "三元桥");
		endaddr=sharedPreferences.getString("endaddr", "五道口");
		hour=sharedPreferences.getInt("hour",0);
		minute=sharedPreferences.getInt("minute",0);
        // lat and lng are stored as strings; a value that is not a number makes parseDouble throw
        // NumberFormatException inside onCreate.
        latitude=Double.parseDouble(sharedPreferences.getString("lat", "0"));
        longitude=Double.parseDouble(sharedPreferences.getString("lng", "0"));
		
    }

    private void showCancelDialog() {

        // Sends nothing until the user confirms; cancelOrderHandler receives the answer.
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(this).message("您确定要取消该订单吗？").type(CommonAlertDialog.DIALOGTYPE_CONFIRM).positiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommManager.cancelOnceOrder2(Global.loadUserID(getApplicationContext()), orderId, Global.getIMEI(getApplicationContext()), cancelOrderHandler);
            }
        }).build();
        dialog.show();
    }

    /**
     * Handles the cancel request sent from the confirm dialog.
     */
    private AsyncHttpResponseHandler cancelOrderHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);

            try {
                // 取消订单返回
                JSONObject jsonObj = new JSONObject(content);
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");

                if (nRetcode == 0)
                {
                    // Drops queued countdown, clock, poll and count messages before closing; the
                    // countdown only re-posts itself, so it stops and no later notification round
                    // goes out.
                    handler.removeCallbacksAndMessages(null);
                    finish();
                }
                else if (nRetcode == -2)
                {
                    logout(jsonMsg);
                }
                else
                {
                    // Codes other than 0 and -2 keep the screen open and show the server message.
                    Global.showAdvancedToast(NewWaitToAcceptSingle.this, jsonMsg, Gravity.CENTER);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewWaitToAcceptSingle.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };
    /**
     * 检查订单状态
     */
    private AsyncHttpResponseHandler orderCheckHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            Utils.mLogError("41订单信息："+content);
            try {

                JSONObject jsonObj = new JSONObject(content);
                // Only retcode 0 and -2 act; any other code is ignored without a toast, so waiting
                // continues until the next poll.
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");
                if (nRetcode == 0) {
                    //已有车主接单
                    JSONObject j1 = jsonObj.getJSONObject("retdata");
                    handler.sendEmptyMessage(3);

                } else if (nRetcode == -2) {

                    logout(jsonMsg);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewWaitToAcceptSingle.this, getResources()
                            .getString(R.string.STR_CONN_ERROR),
                    Gravity.CENTER);
        }
    };
    /**
     * Handles the pay-page request made by message 3, gathering the order, driver and statistics
     * fields into one map.
     */
    private AsyncHttpResponseHandler loadPayPage = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            Utils.mLogError("42订单信息："+content);
            try {
                JSONObject j = new JSONObject(content);

                // Any retcode other than 0 is ignored without feedback.
                if(j.getInt("retcode") == 0 )
                {
                    JSONObject j1=j.getJSONObject("retdata");
					int insu_id=0;
                    String appl_no = null;
                    int total_amount =0;
                    String isd_name=null;
                    int isd_id =0;
                    int insu_status =0;
                    String effect_time =null;
                    String insexpr_date = null;
                    int uid =0;
                    String order_num = null;
                    int psg_id =0;

                    double price = 0;
                    String start_addr = "";
                    String end_addr = "";
                    String start_time = "";
                    int uId = 0;
                    String img = "";
                    String carimg = "";
                    String name = "";
                    String phone = "";
                    int carpool_count = 0;
                    double evgood_rate = 0;
                    String brand = "";
                    int total_count = 0;
                    int evgood_count = 0;
                    String carpool_count_desc = "";
                    String evgood_rate_desc = "";
                    String carno = "";
                    // Each optional field keeps its default unless it is present and non-null; has
                    // guards against a missing key and isNull against a JSON null.
                    if(j1.has("insu_id"))
                    {
                        if(!j1.isNull("insu_id"))
                        {
							insu_id=j1.getInt("insu_id");
                        }
                    }

                    if(j1.has("appl_no"))
                    {
                        if(!j1.isNull("appl_no"))
                        {
							appl_no=j1.getString("appl_no");
                        }
                    }

                    if(j1.has("total_amount"))
                    {
                        if(!j1.isNull("total_amount"))
                        {
							total_amount=j1.getInt("total_amount");
                        }
                    }

                    if(j1.has("isd_name"))
                    {
                        if(!j1.isNull("isd_name"))
                        {
							isd_name=j1.getString("isd_name");
                        }
                    }
                    if(j1.has("isd_id"))
                    {
                        if(!j1.isNull("isd_id"))
                        {
							isd_id=j1.getInt("isd_id");
                        }
                    }

                    if(j1.has("insu_status"))
                    {
                        if(!j1.isNull("insu_status"))
                        {
							insu_status=j1.getInt("insu_status");
                        }
                    }
                    if(j1.has("effect_time"))
                    {
                        if(!j1.isNull("effect_time"))
                        {
							effect_time=j1.getString("effect_time");
                        }
                    }

                    if(j1.has("insexpr_date"))
                    {
                        if(j1.isNull("insexpr_date"))
                        {
							insexpr_date=j1.getString("insexpr_date");
                        }
                    }
                    if(j1.has("uid"))
                    {
                        if(!j1.isNull("uid"))
                        {
							uid=j1.getInt("uid");
                        }
                    }

                    if(j1.has("order_num"))
                    {
                        if(j1.isNull("order_num"))
                        {
							order_num=j1.getString("order_num");
                        }
                    }
                    if(j1.has("psg_id"))
                    {
                        if(!j1.isNull("psg_id"))
                        {
							psg_id=j1.getInt("psg_id");
                        }
                    }

                    if(j1.has("price"))
                    {
                        if(!j1.isNull("price"))
                        {
                            price=j1.getDouble("price");
                        }
                    }
                    if(j1.has("start_addr"))
                    {
                        if(!j1.isNull("start_addr"))
                        {
                            start_addr=j1.getString("start_addr");
                        }
                    }


                    if(j1.has("end_addr"))
                    {
                        if(!j1.isNull("end_addr"))
                        {
                            end_addr=j1.getString("end_addr");
                        }
                    }

                    if(j1.has("start_time"))
                    {
                        if(!j1.isNull("start_time"))
                        {
                            start_time=j1.getString("start_time");
                        }
                    }
                    // driver_info and statistics are required: getJSONObject throws if either is
                    // missing, the catch prints it, and message 4 is never sent.
                    JSONObject jobj = j1.getJSONObject("driver_info");

                    if(jobj.has("uid"))
                    {
                        if(!jobj.isNull("uid"))
                        {
                            uId=jobj.getInt("uid");
                        }
                    }
                    if(jobj.has("img"))
                    {
                        if(!jobj.isNull("img"))
                        {
                            img=jobj.getString("img");
                        }
                    }

                    if(jobj.has("carimg"))
                    {
                        if(!jobj.isNull("carimg"))
                        {
                            carimg=jobj.getString("carimg");
                        }
                    }

                    if(jobj.has("name"))
                    {
                        if(!jobj.isNull("name"))
                        {
                            name=jobj.getString("name");
                        }
                    }
                    if(jobj.has("phone"))
                    {
                        if(!jobj.isNull("phone"))
                        {
                            phone=jobj.getString("phone");
                        }
                    }
                    if(jobj.has("carpool_count"))
                    {
                        if(!jobj.isNull("carpool_count"))
                        {
                            carpool_count=jobj.getInt("carpool_count");
                        }
                    }
                    if(jobj.has("evgood_rate"))
                    {
                        if(!jobj.isNull("evgood_rate"))
                        {
                            evgood_rate=jobj.getDouble("evgood_rate");
                        }
                    }
                    if(jobj.has("evgood_rate_desc"))
                    {
                        if(!jobj.isNull("evgood_rate_desc"))
                        {
                            evgood_rate_desc=jobj.getString("evgood_rate_desc");
                        }
                    }
                    if(jobj.has("carpool_count_desc"))
                    {
                        if(!jobj.isNull("carpool_count_desc"))
                        {
                            carpool_count_desc=jobj.getString("carpool_count_desc");
                        }
                    }
                    if(jobj.has("brand"))
                    {
                        if(!jobj.isNull("brand"))
                        {
                            brand=jobj.getString("brand");
                        }
                    }

                    if(jobj.has("carno"))
                    {
                        if(!jobj.isNull("carno"))
                        {
                            carno=jobj.getString("carno");
                        }
                    }
                    JSONObject jsOb= j1.getJSONObject("statistics");

                    if(jsOb.has("total_count"))
                    {
                        if(!jsOb.isNull("total_count"))
                        {
                            total_count=jsOb.getInt("total_count");
                        }
                    }
                    if(jsOb.has("evgood_count"))
                    {
                        if(!jsOb.isNull("evgood_count"))
                        {
                            evgood_count=jsOb.getInt("evgood_count");
                        }
                    }





                    // Builds the single map that message 4 reads; its keys and boxed types (Double
                    // for price and evgood_rate, Integer for the counts, String otherwise) must
                    // match the casts there.
                    List<Map<String, Object>> listFromNew = new ArrayList<Map<String, Object>>();
                    Map<String, Object> map = new HashMap<String, Object>();

                    Utils.mLogError("45订单：=start_time："+start_time+" price:="+price+" name:="+name+" carpool_count:="+carpool_count+" start_addr:="+start_addr+" end_addr:="+end_addr);
                    map.put("start_time",start_time);
                    map.put("price",price);
                    map.put("name",name);
                    map.put("carpool_count",carpool_count);
                    map.put("carpool_count_desc",carpool_count_desc);
                    map.put("start_addr",start_addr);
                    map.put("end_addr",end_addr);

                    map.put("phone",phone);
                    map.put("total_count",total_count);
                    map.put("evgood_count",evgood_count);
                    map.put("brand",brand);
                    map.put("img",img);
                    map.put("carimg",carimg);
                    map.put("evgood_rate", evgood_rate);
                    map.put("carno",carno);
                    map.put("evgood_rate_desc",evgood_rate_desc);
                    listFromNew.add(map);

                    if(listFromNew.isEmpty())
                    {
                        layout_show_to_pay.setVisibility(View.GONE);
                        button_pinyou_to_pay.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // The pay layout is shown and the map is handed over as msg.obj of message
                        // 4, which fills the driver card.
                        layout_show_to_pay.setVisibility(View.VISIBLE);
                        Message msg = Message.obtain();
                        msg.obj = listFromNew;
                        msg.what = 4;
                        handler.sendMessage(msg);

                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewWaitToAcceptSingle.this, getResources()
                            .getString(R.string.STR_CONN_ERROR),
                    Gravity.CENTER);
        }
    };

    private String getWeekDay(int cal_day)
    {
        // Maps a Calendar DAY_OF_WEEK value, taken modulo 7, to a bracketed weekday label: 1 is
        // Sunday through 6 Friday, and 0 (from 7) is Saturday. So callers may pass values pushed
        // past 7 or shifted by +7, while a negative argument leaves a negative remainder and
        // returns an empty string.
        if(1==cal_day % 7)
            return "(周日)";
        else if(2==cal_day % 7)
            return"(周一)";
        else if(3==cal_day % 7)
            return "(周二)";
        else if(4==cal_day % 7)
            return "(周三)";
        else if(5==cal_day % 7)
            return "(周四)";
        else if(6==cal_day % 7)
            return "(周五)";
        else if(0==cal_day % 7)
            return "(周六)";
        return "";
    }

    private String getWeekday(String date) {
        // Parses the "yyyy-MM-dd HH:mm" form and returns the short weekday name that pattern E
        // gives in the default locale.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdw = new SimpleDateFormat("E");
        Date d = null;
        try {
            d = sd.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdw.format(d);
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentWeekday() {
        // Returns the current date and time as yyyy-MM-dd HH:mm:ss rather than a weekday, and also
        // prints it to standard output; the two format calls read the clock separately.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        System.out.println(df.format(new Date()));

        return df.format(new Date());
    }
    public static String getData(int day) {
        Date date = new Date();
        // Returns today's date shifted by day days as yyyy-MM-dd; Calendar.add rolls months and
        // years over, so 1 on a month's last day gives the first day of the next month.
        Calendar   calendar   =   new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(calendar.DATE,day);//把日期往后增加day天,正数往后推,负数往前移动
        date=calendar.getTime(); //这个时间就是日期推移后的结果
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }
}
