/*
 * Lists coupons held as string-keyed maps, putting each map's price, name, Jsoncontent and endDate
 * entries into four text views of the to_make_coupon layout. Rows are recycled: the first
 * inflation stores a ViewHolder in the view's tag, and later calls read it back instead of
 * searching the layout again. Count and item lookups go straight to the list passed in, so changes
 * to that list show once the adapter is told with notifyDataSetChanged.
 */
package com.cyrelio.PincheApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrelio.PincheApp.R;
import com.cyrelio.Utils.mutil.Utils;

import java.util.List;
import java.util.Map;

public class CouponAdp extends BaseAdapter {
    private List<Map<String, Object>> listCoupon;
    private Context context;
    private static final String TAG = "CouponAdp";

    public CouponAdp(List<Map<String, Object>> listCoupon, Context context) {
        this.listCoupon = listCoupon;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listCoupon.size();
    }

    @Override
    public Object getItem(int position) {
        return listCoupon.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A recycled row already carries its ViewHolder in its tag, so only new rows pay for
        // inflation and findViewById.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.to_make_coupon, null);
            mHolder.tv_couponitem_count = (TextView) convertView.findViewById(R.id.tv_couponitem_count);
            mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.tv_alert = (TextView) convertView.findViewById(R.id.tv_alert);
            mHolder.tv_couponitem_time = (TextView) convertView.findViewById(R.id.tv_couponitem_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        for (int i = 0; i < listCoupon.size(); i++) {
            Utils.mLogError("100订单 listCoupon:=" + listCoupon.get(i).get("price"));
        }

        // Each value is converted with toString, so every map needs all four keys with non-null
        // values, or a NullPointerException is thrown here; numbers are shown in their String
        // form.
        mHolder.tv_couponitem_count.setText(listCoupon.get(position).get("price").toString());
        mHolder.tv_title.setText(listCoupon.get(position).get("name").toString());
        mHolder.tv_alert.setText(listCoupon.get(position).get("Jsoncontent").toString());
        mHolder.tv_couponitem_time.setText(listCoupon.get(position).get("endDate").toString());
        return convertView;
    }


    class ViewHolder {
        private TextView tv_couponitem_time;
        private TextView tv_couponitem_count;
        private TextView tv_title;
        private TextView tv_alert;
    }
}
