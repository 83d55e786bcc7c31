package com.pelbelia.utils;

import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.BSApplication;

/**
 * Screen sizes and measuring, from the application context (usable in static initialisers).
 */
public class ViewUtil {

	static DisplayMetrics metrics() {
		return BSApplication.appContext.getResources().getDisplayMetrics();
	}

	public static float pixelFromDp(float dp) {
		return dp * metrics().density;
	}

	public static int windowWidth() {
		return metrics().widthPixels;
	}

	public static int windowHeight() {
		return metrics().heightPixels;
	}

	/** Makes the view a square as wide as the window (the product photos). */
	public static void makeViewFullSize(View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.width = windowWidth();
		params.height = windowWidth();
		v.setLayoutParams(params);
	}

	public static int textWidth(TextPaint p, String text) {
		return text == null ? 0 : (int) Math.ceil(p.measureText(text));
	}

	/**
	 * Whether the text of tv needs more than maxLines lines when it is laid out across the window
	 * width less x dp (the space the views beside it take). Works before tv is laid out.
	 */
	public static boolean isTextEllipsised(TextView tv, int maxLines, int x) {
		CharSequence text = tv.getText();
		int width = Math.max(0, windowWidth() - (int) pixelFromDp(x));
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), tv.getPaint(), width).build();
		return layout.getLineCount() > maxLines;
	}
}
