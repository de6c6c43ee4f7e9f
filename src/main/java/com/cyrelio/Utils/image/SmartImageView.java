/*
 * setImageUrl sets a fallback resource for a blank address; otherwise it wraps a stream download
 * in a SmartImage. setImage runs that SmartImage's getBitmap on a new thread and posts the result
 * to the main looper. There the bitmap is applied, or the fallback resource if the bitmap is null.
 * When isCircular is set, onDraw clips to a centred circle, with the shorter side as its diameter,
 * before the normal drawing.
 */
package com.cyrelio.Utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads its image off the main thread, shows a fallback when there is none,
 * and is drawn round when isCircular is set.
 */
public class SmartImageView extends ImageView {
	public boolean isCircular;
	private final Path clip = new Path();

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url, Integer fallbackResource) {
		if (url == null || url.trim().length() == 0) {
			// A blank or whitespace-only address sets the fallback at once on the calling thread,
			// with no download.
			setImageResource(fallbackResource);
			return;
		}
		setImage(new SmartImage() {
			@Override
			public Bitmap getBitmap(Context context) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// Any failure while opening or decoding the stream gives null, which the
					// posted step turns into the fallback.
					return null;
				}
			}
		}, fallbackResource);
	}

	public void setImage(SmartImage image) {
		// No fallback is passed here, so a null bitmap leaves the current image as it is.
		setImage(image, null);
	}

	private void setImage(final SmartImage image, final Integer fallbackResource) {
		// Views are changed only on the main thread, so the result goes back through a Handler on
		// the main looper.
		final Handler main = new Handler(Looper.getMainLooper());
		// Each call starts its own thread; when calls overlap, whichever finishes last sets the
		// image.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isCircular) {
			clip.reset();
			// E.g. a 200 x 100 view is clipped to a circle of radius 50 centred at (100, 50).
			clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
