package com.pelbelia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A user's round avatar; MediaUtil.setUserFace fills it.
 */
public class BSUserFace extends CircledImageView {

	public BSUserFace(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCircled(true);
	}
}
