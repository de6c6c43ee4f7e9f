/*
 * Collects a real name, an ID number and an ID photo, then submits them for verification. Tapping
 * the photo opens a bottom popup offering the camera or the gallery. The chosen image comes back
 * through onActivityResult, is downscaled into iv_photo, and its Base64 form is kept in bmpStr.
 * The submit button runs save(), which checks the fields in turn and then sends them through
 * CommManager.verifyPersonInfo to upload_handler, which acts on the reply's retcode. bmpStr links
 * the two steps: save sends nothing until an image has been decoded.
 */
package com.cyrelio.PincheApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.mutil.Utils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DegreeActivity extends SuperActivity implements
		OnClickListener {

	private TextView tv_title;
	private ImageButton ib_back;
	private Button ib_save;
	private LayoutInflater mInflater;
	private PopupWindow pWin;
	
	private EditText et_name;
	private EditText et_carid;
	private ImageView iv_photo;
	/**
	 * Set on each successful pick and passed to setPicToImageView. The upload uses bmpStr, not
	 * this path.
	 */
	private String photoPath;
	/**
	 * Base64 of the downscaled bitmap shown in iv_photo, written only by setPicToImageView. save
	 * treats null or blank as no photo.
	 */
	private String bmpStr;
	
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The camera is told to write here and onActivityResult reads the same name back, so both uses
	 * must stay in step.
	 */
	private static final String TEMPCERTIFICATIONNAME	= "realname_certification.jpg";
	// 拍照
	private static final int PHOTO_CERTIFICATION 		= 100;
	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery pick.
	 */
	private static final int IMAGE_CERTIFICATION 		= 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.degree_layout);
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(this);
		tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_title.setText("拼友认证");
		ib_save = (Button) findViewById(R.id.bt_titlebar_other);
		ib_save.setText("提交");
		ib_save.setOnClickListener(this);
		ib_back = (ImageButton) findViewById(R.id.ib_titlebar_back);
		ib_back.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_carid = (EditText) findViewById(R.id.et_carid);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed pick returns here and leaves the earlier photo and bmpStr
		// untouched.
		if (resultCode != RESULT_OK){
			return;
		}

		switch(requestCode){
		case PHOTO_CERTIFICATION:
			// Because EXTRA_OUTPUT was given, the photo is read from the file the capture intent
			// wrote. A length of 0, which File.length also reports for a missing file, means
			// nothing was saved.
			File file = new File(Utils.getOOPath(this), TEMPCERTIFICATIONNAME);
			if (file != null && file.length() > 0)
			{
				photoPath = file.getAbsolutePath();
				setPicToImageView(iv_photo, photoPath);
			} else {
				Global.showAdvancedToast(this, "您选择的照片不存在，请重新选择", Gravity.CENTER);
			}
			break;
		case IMAGE_CERTIFICATION:
			Uri uri = data.getData();
			// The gallery returns a content URI, which is turned into a file path so
			// BitmapFactory.decodeFile can read it.
			photoPath = NewUserCenterActivity.RealPathUtil.getRealPathFromURI(this, uri); 
			setPicToImageView(iv_photo, photoPath);
			break;
		}
	}
	
	private void setPicToImageView(ImageView imageView, String path) {
		int imageViewWidth = imageView.getWidth();
		int imageViewHeight = imageView.getHeight();

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the image size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int bitmapWidth = opts.outWidth;
		int bitmapHeight = opts.outHeight;
		// The photo is sampled down by how many times it is larger than the view, e.g. a 300x300
		// view and a 3000x4000 photo give max(10, 13) = 13; a photo no larger than the view gives 0,
		// which BitmapFactory treats as 1.
		int scale = Math.max(bitmapWidth / imageViewWidth, bitmapHeight / imageViewHeight);

		opts.inSampleSize = scale;
		opts.inPurgeable = true;
		// The second pass decodes pixels. BitmapFactory rounds inSampleSize down to a power of
		// two, so a scale of 13 becomes 8 and a 3000x4000 photo decodes at 375x500.
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		imageView.setImageBitmap(bitmap);
		// The downscaled bitmap is what gets uploaded, not the original file, so the upload size
		// follows the view size.
		bmpStr = Global.encodeWithBase64(bitmap);
	}

	private void showSelectDialog() {
		// A non-null pWin means the popup is already open, so further taps on the photo do
		// nothing. Its closing, by a button, back or a touch outside, clears it so the next tap
		// builds a new one.
		if (pWin == null) {
			View view = mInflater.inflate(R.layout.newselectphoto, null);
			Button btPhoto = (Button) view.findViewById(R.id.bt_selectphone_photo);
			Button btImage = (Button) view.findViewById(R.id.bt_selectphone_image);
			Button btCancel = (Button) view.findViewById(R.id.bt_selectphone_cancel);
			pWin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			pWin.setFocusable(true);
			pWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					pWin = null;
				}
			});

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The popup is the screen width less 40 pixels, so a 1080-pixel screen gives 1040, and
			// it is anchored at the bottom.
			pWin.setWidth((dm.widthPixels - 40));
			pWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);

			btCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pWin.dismiss();
					pWin = null;
				}
			});

			btPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils.getOOPath(DegreeActivity.this), TEMPCERTIFICATIONNAME)));
					startActivityForResult(intent, PHOTO_CERTIFICATION);
					// The popup closes once the picker starts. The picture arrives later in
					// onActivityResult.
					pWin.dismiss();
					pWin = null;
				}
			});

			btImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setDataAndType(Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, IMAGE_CERTIFICATION);
					pWin.dismiss();
					pWin = null;
				}
			});
		}
	}
	
	private void save() {
		// The checks run in order: name, ID present, ID length, ID pattern, photo. The first
		// failure shows a toast and returns before any progress starts.
		if (et_name.getText().toString() == null || "".equals(et_name.getText().toString().trim())) {
			Global.showAdvancedToast(this, "姓名不能为空，请填写用户名！", Gravity.CENTER);
			return;
		}
		
		if (et_carid.getText().toString() == null || "".equals(et_carid.getText().toString().trim())) {
			Global.showAdvancedToast(this, "身份证号不能为空，请填写身份证号！", Gravity.CENTER);
			return;
		}
		
		// Only 18-character input reaches the pattern, so in effect it accepts 17 digits followed
		// by a digit, X or x. For example, 12345678901234567X passes, while 15 digits stop here.
		if (et_carid.getText().toString().trim().length() != 18) {
			Global.showAdvancedToast(this, "身份证位数不对，请重新填写！", Gravity.CENTER);
			return;
		}
		
		Pattern patternCard = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");   
		Matcher matcherCard = patternCard.matcher(et_carid.getText().toString().trim());
		if (!matcherCard.matches()) {
			Global.showAdvancedToast(this, "身份证号不正确，请重新输入！", Gravity.CENTER);
			return;
		}
		
		if (bmpStr == null || "".equals(bmpStr.trim())) {
			Global.showAdvancedToast(this, "身份证照片不能为空，请选择身份证照片！", Gravity.CENTER);
			return;
		}
		// Progress starts only after every check passes, and both handler callbacks stop it.
		startProgress();
		CommManager.verifyPersonInfo(Global.loadUserID(getApplicationContext()), 
												et_name.getText().toString().trim(), 
												et_carid.getText().toString().trim(), 
												bmpStr, "", 
												Global.getIMEI(getApplicationContext()),
								upload_handler);
	}
	
	private AsyncHttpResponseHandler	upload_handler		= new AsyncHttpResponseHandler()
	{
		public void onSuccess(String content)
		{
			super.onSuccess(content);
			stopProgress();
			Utils.mLogError("上传身份证：" + content);
			try
			{
				int nRetcode = 0;
				String szRetmsg = "";
				// The reply is read as {"result":{"retcode":…,"retmsg":…}}. A missing key throws,
				// and the catch below only prints it, so the user sees no message.
				JSONObject json = new JSONObject(content);
				JSONObject result = json.getJSONObject("result");
				nRetcode = result.getInt("retcode");
				szRetmsg = result.getString("retmsg");
				
				if (nRetcode == 0)
				{
					// On success the pending-verification flag is saved and a toast shown. The
					// screen stays open.
					Global.savePersonVerfiedWait(DegreeActivity.this, true);
					Global.showAdvancedToast(DegreeActivity.this, getResources().getString(R.string.STR_VERIFYPERSON_APPLY_SUCCESS), Gravity.CENTER);
				}
				else if (nRetcode == -2)
				{
					// A retcode of -2 logs the user out with the server's message. Any other
					// non-zero code just shows that message.
					logout(szRetmsg);
				}
				else {
					Global.showAdvancedToast(DegreeActivity.this, szRetmsg, Gravity.CENTER);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		};

		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
			stopProgress();
			// A connection failure keeps the fields and the photo, so pressing submit again
			// resends them.
			Global.showAdvancedToast(DegreeActivity.this, getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		};
	};

	@Override
	public void onClick(View v) {
		// Views are told apart by id: the photo opens the picker, back finishes the activity and
		// the title-bar button submits.
		switch (v.getId()) {
		case R.id.iv_photo:
			showSelectDialog();
			break;
		case R.id.ib_titlebar_back:
			finish();
			break;
		case R.id.bt_titlebar_other:
			save();
			break;
		}
	}
}
