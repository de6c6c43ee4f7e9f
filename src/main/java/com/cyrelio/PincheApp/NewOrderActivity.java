/*
 * Shows the user's carpool orders in two tabs: passenger orders they requested and driver orders
 * they accepted. Each tab has its own pull-to-refresh list, filled page by page through
 * CommManager. isPassOrder records which tab is shown, and the tab buttons, onResume and the
 * shared refresh listener read it to decide which list to clear and which query to send. Each
 * query's cursor is the time field of the last item held. The two response handlers merge decoded
 * items into passList or driverList by uid and type, then notify the adapter. Rows in the
 * passenger list open an order detail screen or a photo screen through goNext.
 */
package com.cyrelio.PincheApp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.DataClasses.STDrvOrderListItem;
import com.cyrelio.DataClasses.STPsgOrderListItem;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.adapter.OldorderAdapter;
import com.cyrelio.PincheApp.view.CircleImageView;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase.Mode;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.image.SmartImageView;
import com.cyrelio.Utils.mutil.ImageLoaderUtil;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewOrderActivity extends SuperActivity {

    private TextView tvTitle, tvnull;
    private ImageButton ibBack;
    private LayoutInflater mInflater;
    private ImageButton ibPassOrder, ibDriverOrder;
    private RelativeLayout llNone;
    private PullToRefreshListView prlPList, prlDList;
    private LinearLayout llPass, llDriver;
    /**
     * Sort mode sent with every driver-order query; nothing here changes it from 1.
     */
    private int nSortMode = 1;
    /**
     * Reference time for the row date labels. It is set once in setView, so 今天 and 明天 are relative
     * to when the screen was created, not to when a row is drawn.
     */
    private Calendar cal;
    private OrderPassAdapter pAdapter;
    private OldorderAdapter dAdapter;

    /**
     * The adapter holds this same list, so the handlers change it in place and then call
     * notifyDataSetChanged. Assigning a new list to the field would leave the adapter showing the
     * old one.
     */
    private ArrayList<STPsgOrderListItem> passList = new ArrayList<STPsgOrderListItem>();
    /**
     * Shared the same way with dAdapter; its last item's create_time is the paging cursor for
     * driver orders.
     */
    private ArrayList<STDrvOrderListItem> driverList = new ArrayList<STDrvOrderListItem>();
    // 是否直接显示接受的订单
    private boolean toDisplayDriverPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neworder);
        findView();
        setView();

        // Read after setView has already requested passenger orders. performClick runs the driver
        // tab's listener, which flips isPassOrder and loads driver orders instead.
        toDisplayDriverPage = getIntent().getBooleanExtra("displayDriverPage", false);
        if (toDisplayDriverPage)
            ibDriverOrder.performClick();
    }

    private void findView() {
        // The inflater must exist before OrderPassAdapter.getView runs, since every new row is
        // inflated through it.
        this.mInflater = LayoutInflater.from(this);
        // Both adapters wrap lists created at field initialisation, so they are never null here.
        pAdapter = new OrderPassAdapter(this, passList);
        dAdapter = new OldorderAdapter(this, driverList);
        ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
        tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        prlPList = (PullToRefreshListView) findViewById(R.id.prl_order_list);
        prlDList = (PullToRefreshListView) findViewById(R.id.prl_orderdriver_list);
        ibPassOrder = (ImageButton) findViewById(R.id.ib_order_pass);
        ibDriverOrder = (ImageButton) findViewById(R.id.ib_order_driver);
        llPass = (LinearLayout) findViewById(R.id.ll_order_pass);
        llDriver = (LinearLayout) findViewById(R.id.ll_order_driver);
        llNone = (RelativeLayout) findViewById(R.id.ll_order_none);
        tvnull = (TextView) findViewById(R.id.tv_null_msg);
    }

    private void setView() {
        tvTitle.setText("我的订单");
        cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // BOTH allows pulling at the top and at the bottom; orderListListener tells the two apart
        // by the current mode.
        prlPList.setMode(Mode.BOTH);
        prlPList.setOnRefreshListener(orderListListener);
        prlPList.setAdapter(pAdapter);
        prlDList.setMode(Mode.BOTH);
        // One listener serves both lists; it picks the query by isPassOrder, not by which view was
        // pulled.
        prlDList.setOnRefreshListener(orderListListener);
        prlDList.setAdapter(dAdapter);
        ibBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ibPassOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the tab already shown do nothing, so repeated taps don't clear and
                // reload the list.
                if (!isPassOrder) {
                    isPassOrder = true;
                    ibPassOrder.setBackgroundResource(R.drawable.newbg_orderpass_selected);
                    ibDriverOrder.setBackgroundResource(R.drawable.newbg_orderdriver_normal);
                    showPassOrder();
                    // getLatestOrders clears passList first, so switching to this tab always
                    // starts again from the first page.
                    getLatestOrders();
                }
            }
        });
        ibDriverOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPassOrder) {
                    isPassOrder = false;
                    ibPassOrder.setBackgroundResource(R.drawable.newbg_orderpass_normal);
                    ibDriverOrder.setBackgroundResource(R.drawable.newbg_orderdriver_selected);
                    showDriverOrder();
                    // Same for the driver tab: the list is cleared and its first page requested.
                    getLatestDriverOrders();
                }
            }
        });
        // Initial load for the default passenger tab. onResume, which follows onCreate, clears
        // passList and requests it again.
        getPagedOrders();
    }

    private void showPassOrder() {
        llPass.setVisibility(View.VISIBLE);
        llDriver.setVisibility(View.GONE);
    }

    private void showDriverOrder() {
        llPass.setVisibility(View.GONE);
        llDriver.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only the tab now shown, from the first page, each time the activity comes to the
        // foreground; the other tab's list keeps what it last loaded.
        if (!isPassOrder) {
            driverList.clear();
            getPagedDriverOrders();
        }
        else {
            passList.clear();
            getPagedOrders();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Requests the next page of passenger orders, and the reply arrives in pagedPsgOrdersHandler.
     * The cursor is the start_time of the last held item, or an empty string when passList is
     * empty. Replies are merged into the list rather than replacing it.
     */
    private void getPagedOrders() {
        llPass.setVisibility(View.VISIBLE);
        // Hides the empty-state view while loading; the handler decides again once the reply is
        // in.
        llNone.setVisibility(View.GONE);
        // llNone and tvnull are shared by both tabs, so the message is set on each request to
        // match the tab.
        tvnull.setText("您还没有订单，赶快去拼车吧");
        startProgress();
        String szLimitTime = "";
        if (passList.size() != 0)
            szLimitTime = passList.get(passList.size() - 1).start_time;
        CommManager.queryPassengerOrders(Global.loadUserID(this.getApplicationContext()), szLimitTime, Global.getIMEI(this.getApplicationContext()), pagedPsgOrdersHandler);
    }

    /**
     * Used by pull-from-start and tab switches: dropping all held items makes getPagedOrders send
     * an empty cursor.
     */
    private void getLatestOrders() {
        passList.clear();
        getPagedOrders();
    }

    /**
     * Driver counterpart of getPagedOrders. It pages by create_time instead of start_time and also
     * sends nSortMode.
     */
    private void getPagedDriverOrders() {
        llDriver.setVisibility(View.VISIBLE);
        llNone.setVisibility(View.GONE);
        tvnull.setText("您还没有订单，赶快去接单吧");
        startProgress();
        String szLimitTime = "";
        if (driverList.size() != 0)
            szLimitTime = driverList.get(driverList.size() - 1).create_time;
        CommManager.getPagedDriverOrders(Global.loadUserID(this.getApplicationContext()), nSortMode, szLimitTime, Global.getIMEI(this.getApplicationContext()), pagedDrvOrdersHandler);
    }

    private void getLatestDriverOrders() {
        driverList.clear();
        getPagedDriverOrders();
    }

    // 乘客请求的订单回调
    private AsyncHttpResponseHandler pagedPsgOrdersHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            // Progress and the pull indicator are stopped before parsing, so they end even when
            // the body fails to parse.
            super.onSuccess(content);
            stopProgress();
            Utils.mLogError("我的订单：" + content);
            prlPList.onRefreshComplete();
            try {
                // The passenger reply has retcode, retmsg and retdata at the top level of the JSON
                // object.
                JSONObject result = new JSONObject(content);
                int nRetcode = result.getInt("retcode");
                String szRetMsg = result.getString("retmsg");
                // retcode 0 merges the items and -2 logs out with the server message. Any other
                // code leaves the list as it was.
                if (nRetcode == 0) {
                    JSONArray retdata = result.getJSONArray("retdata");
                    for (int i = 0; i < retdata.length(); i++) {
                        JSONObject jsonItem = retdata.getJSONObject(i);
                        STPsgOrderListItem listItem = STPsgOrderListItem.decodeFromJSON(jsonItem);
                        // Items are merged by uid and type: a match is replaced in place and keeps
                        // its position, otherwise the item is appended. For example, if (uid 5,
                        // type 1) and (uid 6, type 1) are held and the reply has (6,1) and (7,1),
                        // the list ends with three items: the second replaced and (7,1) added.
                        boolean isExist = false;
                        int existIndex = 0;
                        for (int j = 0; j < passList.size(); j++) {
                            if (passList.get(j).uid == listItem.uid && passList.get(j).type == listItem.type) {
                                isExist = true;
                                existIndex = j;
                                break;
                            }
                        }
                        if (!isExist)
                            passList.add(listItem);
                        else
                            passList.set(existIndex, listItem);
                    }
                    pAdapter.notifyDataSetChanged();
                } else if (nRetcode == -2)
                    logout(szRetMsg);
            } catch (Exception ex) {
                // A missing key or malformed body is only logged; items merged before the failure
                // stay in the list.
                ex.printStackTrace();
            }
            // This runs even after a parse exception or an error retcode, so the empty-state view
            // always matches the current list size, unless the driver tab is shown by now.
            if (!isPassOrder)
                return;
            if (passList.size() <= 0) {
                llNone.setVisibility(View.VISIBLE);
                llPass.setVisibility(View.GONE);
            } else {
                llNone.setVisibility(View.GONE);
                llPass.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // On a network failure the list and empty-state view stay as they were; only progress
            // and the pull indicator are reset.
            super.onFailure(error, content);
            stopProgress();
            prlPList.onRefreshComplete();
        }
    };

    // 司机接受的订单回调
    private AsyncHttpResponseHandler pagedDrvOrdersHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            Utils.mLogError("载客订单：" + content);
            stopProgress();
            prlDList.onRefreshComplete();
            try {
                // Unlike the passenger reply, the driver reply nests retcode, retmsg and retdata
                // inside a "result" object. A body without that object throws and is only logged.
                JSONObject result = new JSONObject(content).getJSONObject("result");
                int nRetcode = result.getInt("retcode");
                String szRetMsg = result.getString("retmsg");
                if (nRetcode == 0) {
                    JSONArray retdata = result.getJSONArray("retdata");
                    for (int i = 0; i < retdata.length(); i++) {
                        JSONObject jsonItem = retdata.getJSONObject(i);
                        STDrvOrderListItem listItem = STDrvOrderListItem.decodeFromJSON(jsonItem);
                        boolean isExist = false;
                        int existIndex = 0;
                        for (int j = 0; j < driverList.size(); j++) {
                            // Same uid-and-type merge as the passenger handler: a match is
                            // replaced at its index, otherwise the item is appended.
                            if (driverList.get(j).uid == listItem.uid && driverList.get(j).type == listItem.type) {
                                isExist = true;
                                existIndex = j;
                                break;
                            }
                        }
                        if (!isExist)
                            driverList.add(listItem);
                        else
                            driverList.set(existIndex, listItem);
                    }
                    dAdapter.notifyDataSetChanged();
                } else if (nRetcode == -2)
                    logout(szRetMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Likewise, unless the passenger tab is shown by now.
            if (isPassOrder)
                return;
            if (driverList.size() <= 0) {
                llNone.setVisibility(View.VISIBLE);
                llDriver.setVisibility(View.GONE);
            } else {
                llNone.setVisibility(View.GONE);
                llDriver.setVisibility(View.VISIBLE);
            }
        };

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            stopProgress();
            prlDList.onRefreshComplete();
        }
    };

    /** 下拉刷新列表 */
    private OnRefreshListener orderListListener = new OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // PULL_FROM_START, pulling down at the top, reloads from the first page. Any other
            // mode, pulling up at the end, fetches the page after the last held item.
            Mode mode = refreshView.getCurrentMode();
            if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                if (isPassOrder) getLatestOrders();
                else getLatestDriverOrders();
            } else {
                if (isPassOrder) getPagedOrders();
                else getPagedDriverOrders();
            }
        }
    };

    /**
     * Opens clazz with the extras fromact, id, purl and sex. The photo tap in OrderPassAdapter
     * calls it with the order's uid, image path, 0 and driver_gender.
     */
    private void goNext(long id, String purl, final int act, final int sex, final Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("fromact", act);
        intent.putExtra("id", id);
        intent.putExtra("purl", purl);
        intent.putExtra("sex", sex);
        startActivity(intent); // 没有回传值
    }
    
    /**
     * Opens cls with the order id under "orderid" and the flag under "formact"; row taps pass flag
     * 0.
     */
    private void goNext(final Class cls, final long orderid, final int flag) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("orderid", orderid);
        intent.putExtra("formact", flag);
        startActivity(intent); // 没有回传值
    }

    /**
     * Starts true, so the passenger tab is the default. onResume, both handlers and the refresh
     * listener read it; only the two tab buttons change it.
     */
    private boolean isPassOrder = true;


    /** 联系司机的确认提示框 */
    private void callDriver(final String phone, String message) {
        // Builds a confirm dialog. Only its positive button acts: it logs the number, then dials
        // it through Global.callPhone.
        final CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
                .message(message)
                .type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
                .positiveListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.mLogError("电话：" + phone);
                        Global.callPhone(phone, NewOrderActivity.this);
                    }
                }).build();
        dialog.show();
    }


    // holder
    private class STPassOrderHolder {
        public TextView tvHolderName, tvHolderStartAddr, tvHolderEndAddr, tvHolderPrice, tvHolderCar, tvHolderTime, tvHolderStatus;
        public ImageButton ibHolderPhone;
        public ImageView ivHolderStatus;
        public RelativeLayout rlHolderPass;
    }


    /**
     * Adapter over passList; getItem and getView read the stored list directly. The layout id 0
     * passed to ArrayAdapter goes unused because getView inflates its own row layout.
     */
    private class OrderPassAdapter extends ArrayAdapter<STPsgOrderListItem> {
        private List<STPsgOrderListItem> list;

        public OrderPassAdapter(Context context, List<STPsgOrderListItem> list) {
            super(context, 0, list);
            this.list = list;
        }

        @Override
        public STPsgOrderListItem getItem(int position) {
            return list.get(position);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final STPsgOrderListItem order = list.get(position);
            OldorderHolder holder;
            // Row recycling: a new row is inflated and its views cached in an OldorderHolder tag,
            // and a recycled row reuses that tag. Every field below is therefore set again for the
            // order now shown.
            if (convertView == null) {
                holder = new OldorderHolder();
                // Inflating with a null parent means the row's root layout params are not resolved
                // against the list; the lint warning for this is suppressed above.
                convertView = mInflater.inflate(R.layout.newdriverfinishedorderitem, null);
                holder.civPhoto = (CircleImageView) convertView.findViewById(R.id.civ_driverorderitem_photo);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_driverorderitem_name);
                holder.tvStartAddr = (TextView) convertView.findViewById(R.id.tv_driverorderitem_startaddr);
                holder.tvEndAddr = (TextView) convertView.findViewById(R.id.tv_driverorderitem_endaddr);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_driverorderitem_distance);
                holder.tvamount = (TextView) convertView.findViewById(R.id.tv_driverorderitem_amount);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_driverorderitem_time);
                holder.tvMileage = (TextView) convertView.findViewById(R.id.tv_driverorderitem_mileage);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_driverorderitem_status);
                convertView.setTag(holder);
            } else {
                holder = (OldorderHolder) convertView.getTag();
            }
            // Only image paths ending in .jpg or .png, after trimming, are loaded. Anything else,
            // including null, gets a default avatar: the man icon for driver_gender 0, the woman
            // icon for any other value.
            if(order.img != null && (order.img.trim().endsWith(".jpg")  || order.img.trim().endsWith(".png"))){
                ImageLoaderUtil.getInstance(getApplicationContext()).dispaly(order.img,holder.civPhoto);
            } else if (order.driver_gender == 0) {
            	holder.civPhoto.setImageResource(R.drawable.newicon_man_default);
            } else {
            	holder.civPhoto.setImageResource(R.drawable.newicon_women_default);
            }
            holder.tvName.setText(order.driver_name);
            holder.tvStartAddr.setText("起：" + order.start_addr);
            holder.tvEndAddr.setText("终：" + order.end_addr);
            holder.tvDistance.setText(order.distance_desc);
            holder.tvamount.setText(Utils.formatDouble(order.price, 2) + "元");
            holder.tvMileage.setText("总里程：" + order.mileage);
            // start_time must be a date and a time separated by a space, and the date must be
            // split by "-" into year, month and day. A value without the time part would put
            // times[1] out of range.
            String[] times = order.start_time.trim().split(" ");
            String[] dates = times[0].split("-");
            // The whole date is compared with cal's. For example, with cal on 2026-12-15,
            // "2026-12-16" shows 明天 and "2026-12-13" shows 前天.
            if (Utils.daysFrom(cal, times[0]) == 0) {
                holder.tvTime.setText("今天 " + times[1]);
            } else if (Utils.daysFrom(cal, times[0]) == 1) {
                holder.tvTime.setText("明天 " + times[1]);
            } else if (Utils.daysFrom(cal, times[0]) == -1) {
                holder.tvTime.setText("昨天 " + times[1]);
            } else if (Utils.daysFrom(cal, times[0]) == -2) {
                holder.tvTime.setText("前天 " + times[1]);
            } else {
                // Outside the four relative labels, the text is month and day taken from the
                // string. For a date part yyyy-MM-dd, dates[1] is MM and dates[2] is dd, followed
                // directly by the time with no space.
                holder.tvTime.setText(dates[1] + "月" + dates[2] + "日" + times[1]);
            }
            // Seven state values are mapped. Only 7 (已完成) uses the finished background; the other
            // six use the unfinished one.
            if (1 == order.state) {
                holder.tvStatus.setText("待接单  ");
                holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
            } else if (7 == order.state) {
                holder.tvStatus.setText("已完成   ");
                holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_finished);
            } else if (8 == order.state) {
                holder.tvStatus.setText("已取消  ");
                holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
            } else if (2 == order.state) {
                holder.tvStatus.setText("待支付  ");
                holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
            } else if (6 == order.state) {
                holder.tvStatus.setText("待确认  ");
                holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
            } else if (20 == order.state) {
                holder.tvStatus.setText("支付超时");
                holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
            } else if (30 == order.state) {
                holder.tvStatus.setText("取消中  ");
                holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
            }
            // Copied into finals for the click listeners. The listeners are set again on each
            // getView, so a recycled row opens the order it now shows.
            final long id = order.uid;
            final String purl = order.img;
            final int sex = order.driver_gender;// 点击某一行跳 明细
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row tap opens the detail screen with this order's uid as orderid and flag
                    // 0.
                    goNext(NewPassOrderDetailWithMap.class, id, 0);
                }
            });
            holder.civPhoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A photo tap opens the photo screen with the uid, the raw image path and
                    // gender, even when a default avatar is shown.
                    goNext(id, purl, 0, sex, NewPhotoActivity.class);
                }
            });
            return convertView;
        }

    }

    // holder
    class OldorderHolder {
        /**
         * Holds the views of one row inflated from the driver-order item layout; OrderPassAdapter
         * fills it for passenger orders.
         */
        CircleImageView civPhoto;
        SmartImageView sivPhoto;
        TextView tvName, tvStartAddr, tvEndAddr, tvDistance, tvamount, tvTime, tvMileage, tvStatus;
    }
}
