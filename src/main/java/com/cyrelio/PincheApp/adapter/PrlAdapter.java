/*
 * Shows income entries as list rows, each with an image, name, time and amount. The list comes
 * either from the two-argument constructor or from fillData, which swaps the list and refreshes
 * the view. getCount and getItem read this class's own list field rather than ArrayAdapter's
 * storage. With the one-argument constructor the count is 0 until fillData is called. Clicking a
 * row opens MentionDetailsActivity only for entries whose ts_type is "tx_code_008".
 */
package com.cyrelio.PincheApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelio.DataClasses.Income;
import com.cyrelio.PincheApp.MentionDetailsActivity;
import com.cyrelio.PincheApp.R;
import com.cyrelio.Utils.image.SmartImage;
import com.cyrelio.Utils.image.SmartImageView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.List;

public class PrlAdapter extends ArrayAdapter<Income> {
	private Context mContext;
	private List<Income> list;

	public PrlAdapter(Context context) {
		super(context, 0);
		this.mContext = context;
	}

	public PrlAdapter(Context context, List<Income> list) {
		super(context, 0, list);
		this.list = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list (the one-argument constructor before fillData) counts as empty, so the list
		// view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Income getItem(int position) {
		return list.get(position);
	}

	/**
	 * 填充数据
	 */
	public void fillData(List<Income> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no views are reused.
		View view = View.inflate(mContext, R.layout.newincomeitem, null);
		SmartImageView sivPhoto = (SmartImageView) view
				.findViewById(R.id.siv_incomeitem_photo);
		TextView tvName = (TextView) view.findViewById(R.id.tv_incomeitem_name);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_incomeitem_time);
		TextView tvCount = (TextView) view
				.findViewById(R.id.tv_incomeitem_count);

		sivPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		// The money icon is decoded as the image shown before the URL loads. The same drawable is
		// also passed as the fallback when the URL cannot be shown.
		sivPhoto.setImage(new SmartImage() {

			@Override
			public Bitmap getBitmap(Context context) {
				return BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.newicon_money);
			}
		});
		sivPhoto.setImageUrl(list.get(position).img,
				R.drawable.newicon_money);
		tvName.setText(list.get(position).name);
		tvTime.setText(list.get(position).time);
		// The amount is formatted to two decimals and prefixed with the yuan sign.
		tvCount.setText("￥" + Utils.formatDouble(list.get(position).count,2));

		final String ts_type = list.get(position).ts_type;
		final Income income = list.get(position);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ts_type is trimmed before the comparison, so padded codes still match. Entries
				// of any other type ignore the click.
				if ("tx_code_008".equals(ts_type.trim())) {
					income.setIncome(income);
					Intent data = new Intent(mContext,
							MentionDetailsActivity.class);
					data.putExtra("data", income);
					mContext.startActivity(data);
				}

			}
		});
		return view;
	}

}
