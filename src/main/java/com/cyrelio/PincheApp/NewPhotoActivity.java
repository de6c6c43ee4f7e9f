/*
 * Shows the picture at the "purl" extra full screen, falls back to a default chosen by the "sex"
 * extra, and closes on a tap.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.View;

import com.cyrelio.Utils.image.SmartImageView;

/** A user's photo, or the default for his sex when there is none; a tap closes it. */
public class NewPhotoActivity extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newphoto);
		SmartImageView photo = (SmartImageView) findViewById(R.id.siv_photo_photo);
		// sex 0, or no extra, picks the man's default; any other value picks the woman's.
		photo.setImageUrl(getIntent().getStringExtra("purl"), getIntent().getIntExtra("sex", 0) == 0
				? R.drawable.newicon_man_default : R.drawable.newicon_women_default);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
