/*
 * Collects the driver's name, car number and brand and a licence photo picked from the gallery,
 * then sends them for verification. Tapping the image starts a content picker. onActivityResult
 * decodes the chosen file and keeps it as Base64 in photo. submit checks the fields in order and
 * shows the first one missing; a successful reply marks the verification as waiting and closes the
 * screen.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;

/** The driver's verification: his name, car number, car brand and a photo of his licence. */
public class MDriverActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * Request code that ties onActivityResult to the picker that onClick starts.
	 */
	private static final int PICK_PHOTO = 101;
	private EditText etName, etCarNo, etBrand;
	private ImageView ivPhoto;
	/**
	 * Base64 of the chosen photo; it stays null until a picture decodes, and submit treats null as
	 * no photo.
	 */
	private String photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcertification);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("车主认证");
		etName = (EditText) findViewById(R.id.et_name);
		etCarNo = (EditText) findViewById(R.id.et_carid);
		etBrand = (EditText) findViewById(R.id.et_brand);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		ivPhoto.setOnClickListener(this);
		findViewById(R.id.ib_titlebar_back).setOnClickListener(this);
		findViewById(R.id.bt_certification_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
			break;
		case R.id.bt_certification_submit:
			submit();
			break;
		// Any other click, here only the title bar's back button, closes the screen.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			// A picture that cannot be decoded leaves the earlier image and photo in place.
			Bitmap bitmap = BitmapFactory.decodeFile(NewUserCenterActivity.RealPathUtil.getRealPathFromURI(this, data.getData()));
			if (bitmap != null) {
				ivPhoto.setImageBitmap(bitmap);
				photo = Global.encodeWithBase64(bitmap);
			}
		}
	}

	private void submit() {
		String name = etName.getText().toString().trim();
		String carNo = etCarNo.getText().toString().trim();
		String brand = etBrand.getText().toString().trim();
		// The checks run in the order name, car number, brand, photo, so only the first problem is
		// shown: an empty name with no photo toasts only the name message.
		String missing = name.length() == 0 ? "姓名不能为空" : carNo.length() == 0 ? "车牌号不能为空"
				: brand.length() == 0 ? "车辆品牌不能为空" : photo == null ? "请上传驾驶证照片" : null;
		if (missing != null) {
			Global.showAdvancedToast(this, missing, Gravity.CENTER);
			return;
		}
		startProgress();
		CommManager.verifyDriverInfo(Global.loadUserID(this), name, carNo, brand, photo, Global.getIMEI(this), handler);
	}

	/**
	 * On retcode 0 it records the driver's verification as waiting before the toast and finish, so
	 * the home screen's onResume reads it back as state 2.
	 */
	private AsyncHttpResponseHandler handler = closingHandler("认证资料已提交，请等待审核", new Runnable() {
		@Override
		public void run() {
			Global.saveDriverVerfiedWait(MDriverActivity.this, true);
		}
	});
}
