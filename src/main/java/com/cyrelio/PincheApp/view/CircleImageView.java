/*
 * Clips the image to the largest circle that fits the view and draws an optional ring over it,
 * with width and colour from XML attributes.
 */
package com.cyrelio.PincheApp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrelio.PincheApp.R;

/** An ImageView drawn round, with the border its attributes give. */
public class CircleImageView extends ImageView {
	private final Path clip = new Path();
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// Width defaults to 0, which draws no ring; colour defaults to white.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		border.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shorter side gives the radius: a 100×60 view gets a circle of radius 30 centred at
		// (50, 30).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore limit the clip to the image, so the ring below is drawn unclipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so the radius is pulled in by half the width: with
			// radius 30 and width 4 the circle is drawn at 28 and covers 26 to 30, inside the
			// view.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, border);
		}
	}
}
