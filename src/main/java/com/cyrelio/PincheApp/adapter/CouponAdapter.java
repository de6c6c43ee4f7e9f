/*
 * Shows CouponInfo records as expandable coupon rows. getView builds a row from newcouponitem for
 * a position, fills the validity date, amount, notice, title and introduction from the list item,
 * and wires the rl_change area so a tap shows or hides the ll_show section. The tv_change
 * background swaps between the close and open drawables to match. The list given to the
 * constructor is handed to ArrayAdapter, which supplies the count, and is also kept for getItem
 * and getView, so all of them read the same items.
 */
package com.cyrelio.PincheApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.PincheApp.R;
import com.cyrelio.PincheApp.modle.CouponInfo;

import java.util.List;

public class CouponAdapter extends ArrayAdapter<CouponInfo> {

    private List<CouponInfo> list;
    private Context mContext;

    public CouponAdapter(Context context, List<CouponInfo> mlist) {
        // Resource id 0 is passed because getView is overridden and inflates its own layout, so
        // ArrayAdapter's default row creation is never used.
        super(context, 0, mlist);
        this.list = mlist;
        this.mContext = context;
    }

    @Override
    public CouponInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call yields a new row and the shown or hidden state of
        // ll_show is not carried over when a row is rebuilt.
        View convert = View.inflate(mContext, R.layout.newcouponitem, null);
        TextView tvTime = (TextView) convert.findViewById(R.id.tv_couponitem_time);
        TextView tvCount = (TextView) convert.findViewById(R.id.tv_couponitem_count);
        final TextView tv_change = (TextView) convert.findViewById(R.id.tv_change);
        TextView tv_alert = (TextView) convert.findViewById(R.id.tv_alert);
        TextView tv_title = (TextView) convert.findViewById(R.id.tv_title);
        TextView tv_activity = (TextView) convert.findViewById(R.id.tv_activity);
        final LinearLayout ll_show = (LinearLayout) convert.findViewById(R.id.ll_show);
        RelativeLayout rl = (RelativeLayout) convert.findViewById(R.id.rl_change);
        tvTime.setText("有效期：" + list.get(position).end_date);
        // Concatenating with an empty string makes the argument a String, so setText shows the
        // value instead of treating a number as a string resource id.
        tvCount.setText(list.get(position).price + "");
        tv_alert.setText(list.get(position).coupon_content);
        tv_title.setText(list.get(position).coupon_name);
        tv_activity.setText(list.get(position).introduction);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current visibility: a GONE section is expanded, and any
                // other state, VISIBLE or INVISIBLE, is collapsed.
                if (ll_show.getVisibility() == View.GONE) {
                    ll_show.setVisibility(View.VISIBLE);
                    tv_change.setBackgroundResource(R.drawable.close);
                } else {
                    ll_show.setVisibility(View.GONE);
                    tv_change.setBackgroundResource(R.drawable.open);
                }
            }
        });
        return convert;
    }

    private class ViewHolder {
        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_info;
        private ImageView iv_state; //使用状态
        private RelativeLayout rl_onClick;//点击交互
        private RelativeLayout rl_show;//显示或隐藏
    }
}
