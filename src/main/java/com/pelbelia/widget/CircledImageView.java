package com.pelbelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelbelia.utils.ViewUtil;

/**
 * An ImageView that, once circled, draws its image clipped to a rounded rectangle with the given
 * corner radius (in dp), or to a circle when no radius is set.
 */
public class CircledImageView extends ImageView {

	boolean circled;
	int radius;
	final Path clip = new Path();

	public CircledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCircled(boolean circled) {
		this.circled = circled;
		invalidate();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!circled) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth(), h = getHeight();
		clip.reset();
		if (radius > 0) {
			float r = ViewUtil.pixelFromDp(radius);
			clip.addRoundRect(0, 0, w, h, r, r, Path.Direction.CW);
		} else {
			clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
