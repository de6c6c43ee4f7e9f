/*
 * Binds a list of driver order items to list rows, and reuses row views through an OldorderHolder
 * stored as each view's tag. Each row shows the passenger photo (or a gender default), the start
 * and end addresses, the price, the mileage, a start time with a relative day label, and the
 * status. Clicking the row opens the order detail screen, and clicking the photo opens the photo
 * screen. Both clicks go through goNext with the same extras. The calendar captured at
 * construction is the reference day for every row.
 */
package com.cyrelio.PincheApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrelio.DataClasses.STDrvOrderListItem;
import com.cyrelio.PincheApp.NewDriverOrderDetailActivity;
import com.cyrelio.PincheApp.NewPhotoActivity;
import com.cyrelio.PincheApp.R;
import com.cyrelio.PincheApp.view.CircleImageView;
import com.cyrelio.Utils.mutil.ImageLoaderUtil;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class OldorderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<STDrvOrderListItem> list;
	private Context context;
	/**
	 * Set once in the constructor, so the day labels keep comparing against construction time even
	 * if the adapter stays alive past midnight.
	 */
	private Calendar cal;

	public OldorderAdapter(Context context, ArrayList<STDrvOrderListItem> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.cal = Calendar.getInstance();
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
		// The row position doubles as the item id; no id is taken from the order itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OldorderHolder holder;

		final STDrvOrderListItem order = list.get(position);

		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the tag set below.
		if (convertView == null) {
			holder = new OldorderHolder();
			convertView = mInflater.inflate(R.layout.newdriverfinishedorderitem,
					null);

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
		
		// A remote image is loaded only when the trimmed pass_img ends in .jpg or .png. Otherwise
		// gender 0 gets the man default and any other value gets the women default.
		if (order.pass_img != null && (order.pass_img.trim().endsWith(".jpg") || order.pass_img.trim().endsWith(".png"))) {
			ImageLoaderUtil.getInstance(context).dispaly(order.pass_img, holder.civPhoto);
		}else{
			if(0 == order.pass_gender){
				holder.civPhoto.setImageResource(R.drawable.newicon_man_default);
			}else{
				holder.civPhoto.setImageResource(R.drawable.newicon_women_default);
			}
			
		}
		holder.tvName.setText(order.pass_name);
		holder.tvStartAddr.setText("起：" + order.start_addr);
		holder.tvEndAddr.setText("终：" + order.end_addr);
		holder.tvDistance.setText(order.distance_desc);
		holder.tvamount.setText(Utils.formatDouble(order.price,2)+"元");
		holder.tvMileage.setText("总里程："  +Utils.formatDouble(order.totalDistance,2)+ "km");
		
	
		// Expects start_time as a date and a time separated by a space, with the date in
		// dash-separated year-month-day order. strTime[1] is the time, and strDate[1] and
		// strDate[2] are the month and day used in the fallback label.
		String strTime[] = order.start_time.trim().split(" ");
		String strDate[] = strTime[0].split("-");  
		
		// The whole date is compared with cal's, so the same day of another month shows its date.
		if(Utils.daysFrom(cal, strTime[0]) == 0)
			holder.tvTime.setText("今天 " + strTime[1]);
		else if(Utils.daysFrom(cal, strTime[0]) == 1)
			holder.tvTime.setText("明天 " + strTime[1]); 
		else if(Utils.daysFrom(cal, strTime[0]) == -1)
			holder.tvTime.setText("昨天 " + strTime[1]); 
		else if(Utils.daysFrom(cal, strTime[0]) == -2)
			holder.tvTime.setText("前天 " + strTime[1]); 
		else
			holder.tvTime.setText(strDate[1]+"月"+strDate[2]+"日"+strTime[1]);
		

		// This chain only decides the status background: 7 gets the finished background and every
		// other state gets the unfinished one. The text it sets is replaced by state_desc right
		// after.
		if (1 == order.state) {
			holder.tvStatus.setText("待接单  ");
			holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
		} else if (7 == order.state) {
			holder.tvStatus.setText("已完成   ");
			holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_finished);
		} else if(8 == order.state) {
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
		} else if (39 == order.state) {
			holder.tvStatus.setText("已取消  ");
			holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
		} else {
			holder.tvStatus.setText("已取消  ");
			holder.tvStatus.setBackgroundResource(R.drawable.newbg_order_status_unfinished);
		}
		holder.tvStatus.setText(order.state_desc);
		
		// Final copies of the fields are captured so the anonymous click listeners can use them.
		final long id = order.uid;
		final String purl = order.pass_img;
		final int sex = order.pass_gender;
		
		// The listener is reassigned on every bind, so a recycled row opens the order now at its
		// position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goNext(id, purl, 0, sex, NewDriverOrderDetailActivity.class);
			}
			
		});
		
		//乘客头像点击,进入照片页
		holder.civPhoto.setOnClickListener(new View.OnClickListener() {			
		  @Override
		  public void onClick(View v) {
				goNext(id, purl, 0, sex, NewPhotoActivity.class);
		 }
	   });

		return convertView;
	}

	/**
	 * Every extra goes into the Intent under a fixed key ("fromact", "id", "purl", "sex"), so the
	 * target activities must read these same keys. Both callers pass act as 0.
	 */
	private void goNext(long id, String purl, int act, int sex, Class clazz){
		Intent intent=new Intent(context, clazz);
		intent.putExtra("fromact", act);
		intent.putExtra("id", id);
		intent.putExtra("purl", purl);
		intent.putExtra("sex", sex);
		context.startActivity(intent);
	}
	
	
}
