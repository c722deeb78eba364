package com.dralatec.engine;

import android.util.Log;

/**
 * Log wrapper of the net engine.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
