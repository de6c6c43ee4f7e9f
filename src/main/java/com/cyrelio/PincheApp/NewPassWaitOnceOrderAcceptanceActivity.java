/*
 * Shows a passenger's single order while it waits for a driver to accept it, and drives that wait
 * with two message loops on one Handler. onCreate loads the order and price data from two
 * SharedPreferences files, fills the screen, then starts a one-second countdown tick and a
 * three-second acceptance poll. The tick sends the driver broadcast rounds, refreshes the driver
 * count, opens the add-price panel and, at zero, switches to the "over" view. A successful poll, a
 * cancel or back clears every pending message on that Handler, which stops both loops together.
 * Raising the price sends the new total and, on success, restarts the countdown at 180 seconds.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.mutil.Utils;

import org.json.JSONObject;

/**
 * 乘客寄提交订单后状态----等待司机接单
 */
public class NewPassWaitOnceOrderAcceptanceActivity extends SuperActivity implements View.OnClickListener {

    private LinearLayout llOrderMain, llOrderOver;
    private Button ibCancel, btOrderAgin, btAddPrice;
    private ImageButton ibBack, ibSub, ibAdd;
    private TextView tvTitle, tvAddPriceTip, tvAddPricePoint;
    private TextView tvOrderDay, tvOrderHour, tvOrderMinute, tvOrderStart, tvOrderEnd, tvOrderDrivers;
    private String upPriceHint, date, startaddr, endaddr, firstUpPriceHint;
    private RelativeLayout rlAddPrice;

    /**
     * addPrice and cutPrice are the step sizes for the plus and minus buttons, priceMini is the
     * smallest amount the minus button may leave, and addPriceDefault is the amount the panel
     * shows when it opens.
     */
    private int addPrice, cutPrice, hour, minute, addPriceDefault, priceMini;
    /**
     * Picks which hint the add-price panel shows; it becomes false after the first submit, so
     * later panels show upPriceHint instead of firstUpPriceHint.
     */
    private boolean isFirstUpPrice = true;
    private double interval, cost, average, latitude, longitude;

    /**
     * timeLimit counts down the seconds left and totalTime is where that count started, so
     * totalTime - timeLimit is the elapsed seconds that every timed event is tested against;
     * addPriceCount caps the add-price panel at two showings.
     */
    private int timeLimit, totalTime, pub12Time, pub23Time, addPriceCount = 0;
    private long orderId;

    /**
     * Sent as the round number for the first driver broadcast; PUB_INDEX_23 marks the second.
     */
    private static final int PUB_INDEX_12 = 2; //播报变量
    private static final int PUB_INDEX_23 = 3; //播报变量
    /**
     * Set by showOver and cleared by showMain; goBack reads it to decide whether to reopen the
     * order screen.
     */
    private boolean isOver; //判断单子播报结束

    private static final int MESSAGE_TIMER = 0;
    private static final int MESSAGE_COMM = 1;
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpasswaitonceorderacceptance);
        // findView loads the order and cost fields before setView runs, and setView relies on
        // date, hour, minute and the addresses already being set.
        findView();
        setView();
    }

    private void findView()
    {
        // These two loads run before any view lookup because setView reads their fields right
        // after this method returns.
        getOrderDetail();
        getCostAndAccountDetail();
        ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
        ibCancel = (Button) findViewById(R.id.bt_titlebar_other);
        tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);

        llOrderMain = (LinearLayout) findViewById(R.id.ll_passwait_main);
        rlAddPrice = (RelativeLayout) findViewById(R.id.rl_addprice_dialog);
        tvAddPriceTip = (TextView) findViewById(R.id.tv_addprice_tip);
        tvAddPricePoint = (TextView) findViewById(R.id.tv_addprice_point);
        btAddPrice = (Button) findViewById(R.id.bt_addprice_submit);
        ibSub = (ImageButton) findViewById(R.id.ib_addprice_sub);
        ibAdd = (ImageButton) findViewById(R.id.ib_addprice_add);
        tvOrderDay = (TextView) findViewById(R.id.tv_passwait_day);
        tvOrderHour = (TextView) findViewById(R.id.tv_passwait_hour);
        tvOrderMinute = (TextView) findViewById(R.id.tv_passwait_minute);
        tvOrderStart = (TextView) findViewById(R.id.tv_passwait_startaddr);
        tvOrderEnd = (TextView) findViewById(R.id.tv_passwait_endaddr);
        tvOrderDrivers = (TextView) findViewById(R.id.tv_passwait_dricers);

        llOrderOver = (LinearLayout) findViewById(R.id.ll_passwait_over);
        btOrderAgin = (Button) findViewById(R.id.bt_waitover_top_agin);
    }

    private void setView()
    {
        tvTitle.setText("等待接单");
        ibCancel.setVisibility(View.VISIBLE);
        ibCancel.setText("取消订单");
        ibBack.setOnClickListener(this);
        ibCancel.setOnClickListener(this);
        btAddPrice.setOnClickListener(this);
        ibSub.setOnClickListener(this);
        ibAdd.setOnClickListener(this);
        btOrderAgin.setOnClickListener(this);

        if (isFirstUpPrice)
        {
            tvAddPriceTip.setText(firstUpPriceHint);
            tvAddPricePoint.setText(addPriceDefault + "");
        }
        else
        {
            tvAddPriceTip.setText(upPriceHint);
            tvAddPricePoint.setText(addPriceDefault + "");
        }

        // A "today" date is split by hour, e.g. hour 15 shows the afternoon label and hour 9 the
        // morning label; any other stored date string is shown as is.
        if (date.equals("今天"))
        {
            if (hour > 12)
            {
                tvOrderDay.setText("今天下午");
            }
            else
            {
                tvOrderDay.setText("今天上午");
            }
        }
        else
        {
            tvOrderDay.setText(date);
        }

        // Pads to two digits, e.g. hour 9 becomes "09" and minute 5 becomes "05".
        if (hour < 10)
        {
            tvOrderHour.setText("0" + hour);
        }
        else
        {
            tvOrderHour.setText(hour + "");
        }

        if (minute < 10)
        {
            tvOrderMinute.setText("0" + minute);
        }
        else
        {
            tvOrderMinute.setText(minute + "");
        }

        tvOrderStart.setText(startaddr);
        tvOrderEnd.setText(endaddr);

        // The driver count is fetched once now and again after eight seconds of the countdown;
        // then the one-second tick and the three-second poll start.
        getNearDrivers();
        startTimer();
        startCheckBackData();

    }

    private void showAddPrice()
    {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        rlAddPrice.setAnimation(animation);
        rlAddPrice.setVisibility(View.VISIBLE);
    }

    private void dismissAddPrice()
    {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        rlAddPrice.setAnimation(animation);
        rlAddPrice.setVisibility(View.GONE);
    }

    private void showMain()
    {
        // Leaving the over state lets a later back press return to NewOrderActivity again.
        isOver = false;
        llOrderMain.setVisibility(View.VISIBLE);
        llOrderOver.setVisibility(View.GONE);
    }

    private void showOver()
    {
        isOver = true;
        llOrderOver.setVisibility(View.VISIBLE);
        llOrderMain.setVisibility(View.GONE);
        // The cancel button is hidden because the countdown has already stopped by the time this
        // view is shown.
        ibCancel.setVisibility(View.GONE);
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail()
    {
        // Order details come from the "wait_time_list" preferences. Missing keys fall back to
        // defaults, so the countdown starts at 10 seconds if "wait_time" is absent.
        SharedPreferences sharedPreferences = getSharedPreferences("wait_time_list", MODE_PRIVATE);
        timeLimit = sharedPreferences.getInt("wait_time", 10);
        // totalTime keeps the starting value so that elapsed time can be worked out while
        // timeLimit counts down.
        totalTime = timeLimit;
        pub12Time = sharedPreferences.getInt("pub12_time", 0);
        pub23Time = sharedPreferences.getInt("pub23_time", 0);
        orderId = sharedPreferences.getLong("order_id", 0);
        upPriceHint = sharedPreferences.getString("prompt", "加价后有更多机会被接单");
        firstUpPriceHint = sharedPreferences.getString("prompt_1st", "加价后有更多机会被接单");
        addPrice = sharedPreferences.getInt("add_price_range", 1);
        addPriceDefault = sharedPreferences.getInt("add_price_default", 1);
        priceMini = sharedPreferences.getInt("add_price_min", 1);
        cutPrice = sharedPreferences.getInt("cut_price_range", 1);
        date = sharedPreferences.getString("date", "今天");
        startaddr = sharedPreferences.getString("startaddr", "三元桥");
        endaddr = sharedPreferences.getString("endaddr", "五道口");
        hour = sharedPreferences.getInt("hour", 0);
        minute = sharedPreferences.getInt("minute", 0);
        // Coordinates are stored as strings and parsed here; a stored value that is not a number
        // makes parseDouble throw during onCreate.
        latitude = Double.parseDouble(sharedPreferences.getString("lat", "0"));
        longitude = Double.parseDouble(sharedPreferences.getString("lng", "0"));
    }

    private void startTimer()
    {
        Message message = handler.obtainMessage(MESSAGE_TIMER);
        handler.sendMessageDelayed(message, 1000);
    }

    private void startCheckBackData()
    {
        Message message = handler.obtainMessage(MESSAGE_COMM);
        handler.sendMessageDelayed(message, 3000);
    }

    /**
     * One Handler carries both loops, so removeCallbacksAndMessages(null) anywhere in the activity
     * stops the countdown and the acceptance poll together.
     */
    final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MESSAGE_TIMER:
                {
                    // Each tick re-posts itself only while timeLimit is still positive, so the
                    // loop stops on the tick that reaches zero.
                    timeLimit--;
                    if (totalTime - timeLimit == 8)
                    {
                        getNearDrivers();
                    }

                    // A round fires on the tick where elapsed seconds equal its configured time,
                    // e.g. totalTime 10 and pub12Time 3 fire when timeLimit drops to 7. Because of
                    // the else-if, equal values for both rounds send only the first.
                    if (timeLimit == (totalTime - pub12Time))
                    {

                        Utils.mLogError("第一轮播报");
                        CommManager.sendNotificationToDrivers(Global.loadUserID(getApplicationContext()), orderId, PUB_INDEX_12,
                                Global.getIMEI(getApplicationContext()), recieverHandler);
                    }
                    else if (timeLimit == (totalTime - pub23Time))
                    {
                        Utils.mLogError("第二轮播报");
                        CommManager.sendNotificationToDrivers(Global.loadUserID(getApplicationContext()), orderId, PUB_INDEX_23,
                                Global.getIMEI(getApplicationContext()), recieverHandler);
                    }
                    // The panel opens when 60 seconds have passed since the countdown last
                    // started. A successful price change resets totalTime and timeLimit to 180, so
                    // elapsed time begins again from zero and the panel can open a second time;
                    // addPriceCount stops it after two.
                    if ((totalTime - timeLimit) == 60 && (addPriceCount < 2))
                    {
                        addPriceCount++;
                        showAddPrice();
                        if (isFirstUpPrice)
                        {
                            tvAddPriceTip.setText(firstUpPriceHint);
                            tvAddPricePoint.setText(addPriceDefault + "");
                        }
                        else
                        {
                            tvAddPriceTip.setText(upPriceHint);
                            tvAddPricePoint.setText(addPriceDefault + "");
                        }
                    }
                    if (timeLimit > 0)
                    {
                        Message message = handler.obtainMessage(MESSAGE_TIMER);
                        handler.sendMessageDelayed(message, 1000);
                    }
                    else
                    {
                        // Reaching zero also clears the pending acceptance poll, because both
                        // loops share this Handler.
                        handler.removeCallbacksAndMessages(null);
                        showOver();
                    }
                    break;
                }
                case MESSAGE_COMM:
                {
                    // The request is sent without waiting for a reply, and the next poll is queued
                    // three seconds later no matter what this one returns.
                    CheckBackData();
                    Message message = handler.obtainMessage(MESSAGE_COMM);
                    handler.sendMessageDelayed(message, 3000);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private void CheckBackData()
    {
        CommManager.checkOrderAccepted(Global.loadUserID(this), orderId, Global.getIMEI(getApplicationContext()), orderCheckHandler);
    }

    private AsyncHttpResponseHandler orderCheckHandler = new AsyncHttpResponseHandler() {

        public void onSuccess(int statusCode, String content)
        {
            super.onSuccess(statusCode, content);
            Utils.mLogError("订单确认：" + content);
            try
            {
                JSONObject jsonObj = new JSONObject(content);
                // In this reply retcode sits at the top level. 0 means a driver has accepted and
                // -2 leads to logout; any other code is ignored, so polling simply goes on.
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");
                if (nRetcode == 0)
                {

                    // The returned object is discarded, but getJSONObject throws when "retdata" is
                    // missing or is not an object, so the jump to the confirm screen happens only
                    // when it is present.
                    jsonObj.getJSONObject("retdata");

                    // Stops both loops before leaving, so no later tick or poll runs against a
                    // finishing activity.
                    handler.removeCallbacksAndMessages(null);

                    dismissAddPrice();
                    goConfirm();
                }
                else
                {
                    if (nRetcode == -2)
                    {
                        logout(jsonMsg);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };

    private AsyncHttpResponseHandler recieverHandler = new AsyncHttpResponseHandler() {

        public void onSuccess(int statusCode, String content)
        {
            super.onSuccess(statusCode, content);

            try
            {
                JSONObject jsonObj1 = new JSONObject(content);
                // Unlike the poll reply, this reply nests retcode and retmsg inside a "result"
                // object.
                JSONObject jsonObj = jsonObj1.getJSONObject("result");
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");

                if (nRetcode == 0)
                {
                    // When a broadcast round succeeds, a driver-position request follows, and its
                    // reply reaches driverListHandler, which updates the same driver count as
                    // getNearDrivers.
                    CommManager.getOnceOrderDriverPos(Global.loadUserID(getApplicationContext()), orderId, Global.getIMEI(getApplicationContext()), driverListHandler);
                }
                else if (nRetcode == -2)
                {
                    logout(jsonMsg);
                }
                else
                {
                    Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, jsonMsg, Gravity.CENTER);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };

    private AsyncHttpResponseHandler driverListHandler = new AsyncHttpResponseHandler() {

        public void onSuccess(int statusCode, String content)
        {
            super.onSuccess(statusCode, content);
            try
            {
                JSONObject jsonObj = new JSONObject(content);
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");
                if (nRetcode == 0)
                {
                    // Here "retdata" must be an integer count; anything else throws and is
                    // swallowed by the catch, leaving the old count on screen.
                    int driverNum = jsonObj.getInt("retdata");
                    tvOrderDrivers.setText(driverNum + "位");
                }
                else
                {
                    if (nRetcode == -2)
                    {
                        logout(jsonMsg);
                    }
                    else
                    {
                        Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, jsonMsg, Gravity.CENTER);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };

    private void getNearDrivers()
    {
        // The count arrives through driverListHandler, which writes it into tvOrderDrivers.
        CommManager.queryCountPushedDriver(Global.loadUserID(getApplicationContext()), orderId, Global.getIMEI(getApplicationContext()), driverListHandler);
        Utils.mLog("00121==-->orderId:= " + orderId + " Global.getIMEI(getApplicationContext():= " + Global.getIMEI(getApplicationContext()) + " driverListHandler:= " + driverListHandler);
    }

    /**
     * 方法描述： 减价
     *
     */
    private void subPrice()
    {
        String pointStr = tvAddPricePoint.getText().toString().trim();
        // A blank or "0" amount is treated as 1 before the arithmetic.
        if ((pointStr == null) || "".equals(pointStr) || "0".equals(pointStr))
        {
            pointStr = "1";
        }

        // The amount drops only if at least priceMini would be left, e.g. priceMini 1 and cutPrice
        // 1 turn 2 into 1, while 1 stays at 1.
        if (Integer.parseInt(pointStr) >= (priceMini + cutPrice))
        {
            if ((Integer.parseInt(pointStr) - cutPrice) > 0)
            {
                tvAddPricePoint.setText((Integer.parseInt(pointStr) - cutPrice) + "");
            }
            else
            {
                tvAddPricePoint.setText("1");
            }

        }
    }

    private void addPrice()
    {
        String pointStr = tvAddPricePoint.getText().toString().trim();
        /**
         * 校验当前编辑框内容，如果为空或为0，默认给它初始值1
         */
        if ((pointStr == null) || "".equals(pointStr) || "0".equals(pointStr))
        {
            pointStr = "1";
        }

        // The cap counts the order's current cost, e.g. cost 290, amount 5 and step 5 give exactly
        // 300, so the amount becomes 10; the next press would give 305 and shows the warning
        // instead.
        if (((cost) + Integer.parseInt(pointStr) + addPrice) <= 300)
        {
            tvAddPricePoint.setText((Integer.parseInt(pointStr) + addPrice) + "");
        }
        else
        {
            Global.showAdvancedToast(this, "不能再高了，您的钱袋快瘪了。", Gravity.CENTER);
        }
    }

    private void addPriceSubmit()
    {
        // Cleared even when the 300 cap below rejects the submit, so later panels show the
        // follow-up hint.
        isFirstUpPrice = false;

        String pointStr = tvAddPricePoint.getText().toString().trim();
        /**
         * 校验当前编辑框内容，如果为空或为0，默认给它初始值1
         */
        if ((pointStr == null) || "".equals(pointStr) || "0".equals(pointStr))
        {
            pointStr = "1";
        }

        // The amount shown is an increase, so it is added to cost to get the new total, e.g. cost
        // 40 plus 5 sends 45.
        double newCost = cost + Double.parseDouble(pointStr);
        if (newCost > 300)
        {
            Global.showAdvancedToast(this, "不能再高了，您的钱袋快瘪了。", Gravity.CENTER);
            return;
        }
        // cost and the stored "cost_detail" change before the server replies, so they keep the
        // raised total even if the request later fails.
        cost = newCost;

        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("cost_detail", (float) cost);
        editor.commit();
        dismissAddPrice();
        sendUpPriceOrder(cost);
    }

    private void getCostAndAccountDetail()
    {
        // sp is kept in this field because addPriceSubmit writes the raised cost back to the same
        // "single_order_data" file.
        sp = getSharedPreferences("single_order_data", MODE_PRIVATE);
        cost = sp.getFloat("cost_detail", 0);
        interval = sp.getFloat("price_interval", 0);
        average = sp.getFloat("average_price", 0);
    }

    private void sendUpPriceOrder(double totalPrice)
    {
        // The 180 passed here is the same value repushishHandler loads into the countdown when the
        // change succeeds.
        CommManager.changeOnceOrderPrice(Global.loadUserID(getApplicationContext()), orderId, 180, totalPrice, Global.getIMEI(getApplicationContext()), repushishHandler);
    }

    private AsyncHttpResponseHandler repushishHandler = new AsyncHttpResponseHandler() {

        public void onSuccess(int statusCode, String content)
        {
            super.onSuccess(statusCode, content);
            try
            {
                JSONObject jsonObj = new JSONObject(content);
                JSONObject jsonResult = jsonObj.getJSONObject("result");
                int nRetcode = jsonResult.getInt("retcode");
                String jsonMsg = jsonResult.getString("retmsg");
                if (nRetcode == 0)
                {
                    jsonResult.getJSONObject("retdata");
                    // Restarts the elapsed-time clock; a running tick loop carries on from 180 on
                    // its next tick, which also re-arms the 60-second add-price check and the
                    // broadcast rounds.
                    timeLimit = 180;
                    totalTime = 180;
                }
                else
                {
                    if (nRetcode == -2)
                    {
                        logout(jsonMsg);
                    }
                    else
                    {
                        Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, jsonMsg, Gravity.CENTER);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ib_titlebar_back:
                goBack();
                break;
            case R.id.bt_addprice_submit:
                addPriceSubmit();
                break;
            case R.id.ib_addprice_sub:
                subPrice();
                break;
            case R.id.ib_addprice_add:
                addPrice();
                break;
            case R.id.bt_waitover_top_agin:
                // Once the wait has ended this button only closes the screen, with no request
                // sent.
                finish();
                break;
            case R.id.bt_titlebar_other:
                showCancelDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // goBack finishes the activity, and the key event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack()
    {
        // While still waiting, back returns to NewOrderActivity. After the countdown has ended it
        // only closes this screen. Either way the timer and polling stop.
        handler.removeCallbacksAndMessages(null);
        if (!isOver)
        {
            Intent intent = new Intent(this, NewOrderActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void showCancelDialog()
    {
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(this).message("您确定要取消该订单吗？").type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
                .positiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // The cancel request is sent only when the user confirms; the screen stays
                        // open until cancelOrderHandler gets retcode 0.
                        CommManager.cancelOnceOrder2(Global.loadUserID(getApplicationContext()), orderId, Global.getIMEI(getApplicationContext()), cancelOrderHandler);

                    }
                }).build();
        dialog.show();
    }

    private AsyncHttpResponseHandler cancelOrderHandler = new AsyncHttpResponseHandler() {
        public void onSuccess(int statusCode, String content)
        {
            super.onSuccess(statusCode, content);

            try
            {
                JSONObject jsonObj = new JSONObject(content);
                int nRetcode = jsonObj.getInt("retcode");
                String jsonMsg = jsonObj.getString("retmsg");

                if (nRetcode == 0)
                {
                    // Stops the countdown and the poll before closing, so neither fires after the
                    // order has been cancelled.
                    handler.removeCallbacksAndMessages(null);
                    finish();
                }
                else
                {
                    if (nRetcode == -2)
                    {
                        logout(jsonMsg);
                    }
                    else
                    {
                        Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, jsonMsg, Gravity.CENTER);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            Global.showAdvancedToast(NewPassWaitOnceOrderAcceptanceActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
        }
    };

    /**
     * 方法描述： 跳转订单确认页面
     */
    private void goConfirm()
    {
        Intent intent = new Intent(this, NewPassOnceOrderConfirmActivity.class);
        // The confirm screen gets the order id under the "orderid" extra, and this screen closes
        // so back does not return to it.
        intent.putExtra("orderid", orderId);
        startActivity(intent);
        finish();
    }

}
