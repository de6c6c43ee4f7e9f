/*
 * Caches one row's child views so OldorderAdapter finds them once per inflated row and reads them
 * back from the view's tag when the row is recycled.
 */
package com.cyrelio.PincheApp.adapter;

import android.widget.TextView;

import com.cyrelio.PincheApp.view.CircleImageView;
import com.cyrelio.Utils.image.SmartImageView;

class OldorderHolder {
	CircleImageView civPhoto;
	SmartImageView sivPhoto;
	TextView tvName;
	TextView tvStartAddr;
	TextView tvEndAddr;
	TextView tvDistance;
	TextView tvamount;
	TextView tvTime;
	TextView tvMileage;
	TextView tvStatus;	
}
