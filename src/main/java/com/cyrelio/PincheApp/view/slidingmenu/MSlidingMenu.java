/*
 * Builds the app's side menu: the constructor configures the sliding behaviour, attaches it to the
 * hosting Activity, inflates the menu layout and binds its rows to this object as the single click
 * handler. setPhoto fills in the avatar and verification label, and onClick turns each row into a
 * broadcast or a started activity, sending users who are not logged in to the registration screen
 * for the account-related rows.
 */
package com.cyrelio.PincheApp.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.Misc.Global;
import com.cyrelio.PincheApp.MRegisterActivity;
import com.cyrelio.PincheApp.NewCouponActivity;
import com.cyrelio.PincheApp.NewMoreActivity;
import com.cyrelio.PincheApp.NewOrderActivity;
import com.cyrelio.PincheApp.NewUserCenterActivity;
import com.cyrelio.PincheApp.NewWalletActivity;
import com.cyrelio.PincheApp.R;
import com.cyrelio.Utils.image.SmartImageView;

/**
 * 侧滑菜单类
 */
public class MSlidingMenu extends SlidingMenu implements View.OnClickListener {
	// -----------全局变量---------------
	// -----------0： 通用字段
	private Context context;
	private RelativeLayout rlPerson;// 布局文件
	private RelativeLayout rlOrder;
	private RelativeLayout rlBlance;
	private RelativeLayout rlMessage;
	private RelativeLayout rlMore;

	private LinearLayout shareToEveryOne;// 邀请好友分享
	
	private SmartImageView sivPhoto;// 头像
	private TextView tvPhone;// 手机号码
	private TextView tvStatus;// 状态

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MSlidingMenu(Context context) {
		super(context);
		this.context = context;
		setMode(0);
		setTouchModeAbove(0);
		setShadowWidthRes(R.dimen.shadow_width);
		setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setFadeEnabled(true);
		setFadeDegree(0.65f);
		// The context is cast to Activity here, so the menu can only be built from an Activity.
		attachToActivity((Activity) context, 0);
		setMenu(R.layout.slidemenu);
		
		// Must follow setMenu, because the lookups in setmenu need the inflated menu views.
		setmenu();
	}
	
	/**
	 * 初始化侧滑模块中的控件
	 */
	private void setmenu() {
		rlPerson = (RelativeLayout) findViewById(R.id.rl_image);
		rlOrder = (RelativeLayout) findViewById(R.id.rl_order);
		rlBlance = (RelativeLayout) findViewById(R.id.rl_blanace);
		rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
		rlMore = (RelativeLayout) findViewById(R.id.rl_more);
		sivPhoto = (SmartImageView) findViewById(R.id.siv_person_photo);
		tvPhone = (TextView) findViewById(R.id.tv_person_phone);
		tvStatus = (TextView) findViewById(R.id.tv_person_status);
		
		shareToEveryOne = (LinearLayout) findViewById(R.id.shareToEveryOne);// 邀请好友分享
		
		sivPhoto.isCircular = true;// 设置SmartImageView show circle image
		// 添加监听器
		rlPerson.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		rlBlance.setOnClickListener(this);
		rlMessage.setOnClickListener(this);
		rlMore.setOnClickListener(this);
		shareToEveryOne.setOnClickListener(this);
	}

	/**
	 * 设置个人头像图片及认证状态
	 * 
	 * @param headImg
	 *            ,headImg是网络上个人头像的URL
	 */
	public void setPhoto(String headImg, int sex, int passState, int driverState) {
		// Any sex value other than 0 picks the women's default drawable.
		if (sex == 0) {// 判断性别，0：男，1：女
			sivPhoto.setImageUrl(headImg, R.drawable.newicon_man_default);// 设置默认头像
		} else {
			sivPhoto.setImageUrl(headImg, R.drawable.newicon_women_default);// 设置默认头像
		}
		// 设置头像下方认证状态
		if (passState == 0 && driverState == 0) {
			tvStatus.setText("未认证");
		} else if (passState == 2 || driverState == 2) {
			tvStatus.setText("审核中");
		} else if (driverState == 1) {
			tvStatus.setText("已认证");
		} else if (passState == 1) {
			tvStatus.setText("认证拼友");
		}
	}

	/**
	 * 响应OnClick事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_image:
			// Profile, wallet, coupons and orders need a login; the More row and sharing do not.
			if (!Global.isLoggedIn(context)) {
				goNext(MRegisterActivity.class);
			} else {
				goNext(NewUserCenterActivity.class);
			}
			break;
		case R.id.rl_blanace:
			if (!Global.isLoggedIn(context)) {
				goNext(MRegisterActivity.class);
			} else {
				goNext(NewWalletActivity.class);
			}
			break;
		case R.id.rl_message:
			if (!Global.isLoggedIn(context)) {
				goNext(MRegisterActivity.class);
			} else {
				goNext(NewCouponActivity.class);
			}
			break;
		case R.id.rl_order:
			if (!Global.isLoggedIn(context)) {
				goNext(MRegisterActivity.class);
			} else {
				goNext(NewOrderActivity.class);
			}
			break;
		case R.id.rl_more:
			goNext(NewMoreActivity.class);
			break;
		case R.id.shareToEveryOne:
			goShare();			
			break;
		
		default:
			break;
		}
	}
	
	private void goShare() {//邀请好友分享
		Intent intent = new Intent();		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Sharing is left to whatever receiver listens for this action.
		intent.setAction("com.action.share"); 
		context.sendBroadcast(intent);
	}
	
	private void goNext(Class cls) {
		// Each menu target is opened from the stored context with an animation-direction extra.
		Intent in = new Intent(context, cls);
		in.putExtra(Global.ANIM_DIRECTION(),
				Global.ANIM_COVER_FROM_RIGHT());
		in.putExtra(Global.ANIM_DIRECTION(),
				Global.ANIM_COVER_FROM_LEFT());
		context.startActivity(in);
	}

}
