/*
 * Lists STDrvOnceOrder entries for a driver, showing the passenger's photo or a gender default
 * icon, the route, distance, price, mileage, a relative start time and controls that depend on the
 * order status. The phone button opens a confirm dialog before dialling. The grab button calls
 * grabOrder, which sends an accept request through CommManager or routes a driver who is not
 * verified elsewhere. The photo or the row opens another activity through goNext. accept_handler
 * turns the server's retcode into a fromact code and opens NewGrabOrderFailActivity with it.
 */
package com.cyrelio.PincheApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelio.DataClasses.STDrvOnceOrder;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.CommonAlertDialog;
import com.cyrelio.PincheApp.MDriverActivity;
import com.cyrelio.PincheApp.MRegisterActivity;
import com.cyrelio.PincheApp.NewDriverOrderDetailActivity;
import com.cyrelio.PincheApp.NewGrabOrderFailActivity;
import com.cyrelio.PincheApp.NewPhotoActivity;
import com.cyrelio.PincheApp.R;
import com.cyrelio.PincheApp.view.CircleImageView;
import com.cyrelio.Utils.mutil.ImageLoaderUtil;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class GrabOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<STDrvOnceOrder> list;
    /**
     * Set once at construction, so the today and tomorrow labels in getView are measured from when
     * the adapter was created, not from when a row is drawn.
     */
    private Calendar cal;
    public GrabOrderAdapter(Context context, ArrayList<STDrvOnceOrder> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final STDrvOnceOrder order = list.get(position);
        final GrabHolder holder;
        // Rows are recycled through a GrabHolder stored in the view tag. A reused row keeps the
        // previous order's visibilities and listeners, so every status branch below sets all three
        // visibilities again and all listeners are set anew.
        if (convertView == null) {
            holder = new GrabHolder();
            convertView = mInflater.inflate(R.layout.newdriverorderitem, null);
            holder.civPhoto = (CircleImageView) convertView.findViewById(R.id.civ_driverorderitem_photo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_driverorderitem_name);
            holder.tvStartAddr = (TextView) convertView.findViewById(R.id.tv_driverorderitem_startaddr);
            holder.tvEndAddr = (TextView) convertView.findViewById(R.id.tv_driverorderitem_endaddr);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_driverorderitem_distance);
            holder.tvamount = (TextView) convertView.findViewById(R.id.tv_driverorderitem_amount);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_driverorderitem_time);
            holder.tvMileage = (TextView) convertView.findViewById(R.id.tv_driverorderitem_mileage);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_driverorderitem_status);
            holder.ibPhone = (ImageButton) convertView.findViewById(R.id.ib_driverorderitem_phone);
            holder.ibGrab = (ImageButton) convertView.findViewById(R.id.ib_driverorderitem_grab);
            convertView.setTag(holder);
        } else {
            holder = (GrabHolder) convertView.getTag();
        }

        // A remote photo is loaded only when the trimmed url ends with .jpg or .png; otherwise
        // pass_gender 0 picks the male default icon and any other value picks the female one.
        if(order.pass_img != null && (order.pass_img.trim().endsWith(".jpg") || order.pass_img.trim().endsWith(".png"))) {
            ImageLoaderUtil.getInstance(context).dispaly(order.pass_img, holder.civPhoto);
        }else {
            if(order.pass_gender == 0){
                holder.civPhoto.setImageResource(R.drawable.newicon_man_default);
            }else{
                holder.civPhoto.setImageResource(R.drawable.newicon_women_default);
            }
        }
        holder.tvName.setText(order.pass_name);
        holder.tvStartAddr.setText("起：" + order.start_addr);
        holder.tvEndAddr.setText("终：" + order.end_addr);
        holder.tvDistance.setText(order.distance_desc);
        holder.tvamount.setText(Utils.formatDouble(order.price, 2)+"元");
        holder.tvMileage.setText("总里程："+Utils.formatDouble(order.mileage,2)+"km");
        // start_time must hold a date and a time separated by a space, with the date made of three
        // dash-separated fields; with fewer parts the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] times = order.start_time.trim().split(" ");
        String[] dates = times[0].split("-");

        // The whole date is compared with cal's, so the same day of another month shows its date.
        if(Utils.daysFrom(cal, times[0]) == 0){
            holder.tvTime.setText("今天 "+times[1]);
        }else if(Utils.daysFrom(cal, times[0]) == 1){
            holder.tvTime.setText("明天 "+times[1]);
        }else {
            // Any other day difference, including a past day, shows the month and day fields
            // exactly as written in start_time, followed by the time with no space between.
            holder.tvTime.setText(dates[1] + "月" + dates[2] + "日" + times[1]);
        }

        // status is compared as a string: "2" shows the 待付 (awaiting payment) label with no
        // buttons, "6" shows 已付 (paid) with the phone button, "1" hides the label and shows only
        // the grab button, and any other value shows status_desc with no buttons.
        if("2".equals(order.status)){
            holder.tvStatus.setText("待付");
            holder.tvStatus.setTextColor(0xFFFF7A7A);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.ibPhone.setVisibility(View.GONE);
            holder.ibGrab.setVisibility(View.GONE);
            holder.tvStatus.setBackgroundResource(R.drawable.newbg_driverorderitem_status_selected);
        }else if("6".equals(order.status)){
            holder.tvStatus.setText("已付");
            holder.tvStatus.setTextColor(0xFF595858);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.ibPhone.setVisibility(View.VISIBLE);
            holder.ibGrab.setVisibility(View.GONE);
            holder.tvStatus.setBackgroundResource(R.drawable.newbg_driverorderitem_status_selected);
        }else if("1".equals(order.status)){
            holder.tvStatus.setVisibility(View.GONE);
            holder.ibPhone.setVisibility(View.GONE);
            holder.ibGrab.setVisibility(View.VISIBLE);
            holder.tvStatus.setBackgroundResource(R.drawable.newbg_driverorderitem_status_normal);
        }else{
            holder.tvStatus.setText(order.status_desc);
            holder.tvStatus.setTextColor(0xFFFF7A7A);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.ibPhone.setVisibility(View.GONE);
            holder.ibGrab.setVisibility(View.GONE);
            holder.tvStatus.setBackgroundResource(R.drawable.newbg_driverorderitem_status_selected);
        }

        // Copied into final locals so the anonymous listeners below can capture this row's values.
        final String phone = order.passPhone;
        final long id = order.uid;
        final String purl = order.pass_img;
        final int sex = order.pass_gender;
        // Parsed while the row is bound, so a status that is not an integer throws
        // NumberFormatException during getView rather than on a tap; only the row click uses it.
        final int status = Integer.parseInt(order.status.trim());

        holder.ibPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPass(phone, "您确定要拨打该拼友电话吗？");
            }
        });
        holder.ibGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to MRegisterActivity with empty extras. For a
                // logged-in user the row switches to the awaiting-payment look as soon as
                // grabOrder returns, whichever of its branches ran and before any server reply.
                // The order object is unchanged, so the next getView redraws the row from
                // order.status.
                if(Global.isLoggedIn(context)) {
                    grabOrder(id);
                    holder.ibGrab.setVisibility(View.GONE);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("待付");
                    holder.tvStatus.setTextColor(0xFFFF7A7A);
                    holder.tvStatus.setBackgroundResource(R.drawable.newbg_driverorderitem_status_selected);
                }else {
                    goNext(0, "", 0, 0, MRegisterActivity.class);
                }
            }
        });

        holder.civPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(id, purl, 0, sex, NewPhotoActivity.class);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status below 2, such as 1 (the status that shows the grab button), opens the
                // detail screen with fromact 1; every other status uses fromact 0.
                if (status < 2) {
                    goNext(id, purl, 1, sex, NewDriverOrderDetailActivity.class);
                } else {
                    goNext(id, purl, 0, sex, NewDriverOrderDetailActivity.class);
                }
            }
        });

        return convertView;
    }

    /**
     * The five-argument navigations from this adapter come through here and put the same four
     * extras in the intent; callers with no order pass id 0, an empty url and sex 0.
     */
    private void goNext(long id, String purl, int act, int sex, Class clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("fromact", act);
        intent.putExtra("id", id);
        intent.putExtra("purl", purl);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    /**
     * One handler serves every row, so a reply does not identify which order it answers; the
     * result screen receives only a fromact code.
     */
    private AsyncHttpResponseHandler accept_handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            Utils.mLogError("抢单："+content);
            try {
                // retcode 0 maps to fromact 2, -13 to 0, -17 to 3 and any other code to 1, each
                // opening NewGrabOrderFailActivity. retmsg is always read and retdata is read for
                // code 0, but neither is kept; if either is missing, JSONException is thrown and
                // caught below, and no screen opens.
                int nRetcode = new JSONObject(content).getInt("retcode");
                new JSONObject(content).getString("retmsg");

                if (nRetcode == 0) {
                    new JSONObject(content).getJSONObject("retdata");

                    goNext(0, "", 2, 0, NewGrabOrderFailActivity.class);
                } else if (nRetcode == -13) {
                    goNext(0, "", 0, 0, NewGrabOrderFailActivity.class);
                } else if (nRetcode == -17){
                    goNext(0, "", 3, 0, NewGrabOrderFailActivity.class);
                }else {
                    goNext(0, "", 1, 0, NewGrabOrderFailActivity.class);
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A network failure only calls the base handler, so this adapter shows the user no
            // screen or message for it.
            super.onFailure(error, content);
        }
    };

    //抢订单
    private void grabOrder(long orderid) {
        // Three outcomes: a verified driver sends the accept request with the saved user id,
        // location and IMEI; a driver whose verification is pending sees a toast; anyone else is
        // taken to MDriverActivity through the no-argument goNext.
        if (Global.isDriverVerified(context)) { //已认证
            CommManager.acceptOnceOrder(Global.loadUserID(context), orderid, Global.loadLatitude(context),
                    Global.loadLongitude(context), Global.getIMEI(context), accept_handler);
        } else if(Global.isDriverVerfiedWait(context)){
            Toast.makeText(context, "您已经提交审核，审核通过后才能抢单！", Toast.LENGTH_SHORT).show();
        }else{
            goNext();
        }
    }

    //打给乘客电话
    private void callPass(final String phone, String message){
        // Nothing is dialled unless the dialog's positive button is pressed.
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(context)
                .message(message)
                .type(CommonAlertDialog.DIALOGTYPE_CONFIRM)
                .positiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        Global.callPhone(phone, context);
                    }
                }).build();

        dialog.show();
    }


    private void goNext(){
        Intent intent = new Intent(context, MDriverActivity.class);
        context.startActivity(intent);
    }
}
