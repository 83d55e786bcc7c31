/*
 * Writes errors with their stack traces, and info messages, to the Android log under one tag.
 */
package com.pelbelia.utils;

import android.util.Log;

/**
 * Logging wrapper over android.util.Log.
 */
public class RainbowLogger {

	static final String TAG = "Pelbelia";

	public static void error(Throwable e) {
		// String.valueOf makes a null throwable print as "null" rather than throw.
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}
}
