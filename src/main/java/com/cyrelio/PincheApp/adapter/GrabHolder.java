/*
 * Caches the widgets of one driver order row, so GrabOrderAdapter can attach it as a view tag and
 * refill a recycled row without searching the layout again.
 */
package com.cyrelio.PincheApp.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrelio.PincheApp.view.CircleImageView;
import com.cyrelio.Utils.image.SmartImageView;

class GrabHolder {
    CircleImageView civPhoto;
    TextView tvName;
    TextView tvStartAddr;
    TextView tvEndAddr;
    TextView tvDistance;
    TextView tvTime;
    TextView tvMileage;
    TextView tvamount;
    TextView tvStatus;
    SmartImageView sivPhoto;
    ImageButton ibPhone;
    ImageButton ibGrab;
}
