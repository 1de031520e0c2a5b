/*
 * Stand-in for Google Analytics' Tracker: it logs each hit that it is given and sends nothing.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private static final String TAG = "Tracker";

	public void send(Map<String, String> hit) {
		Log.i(TAG, hit.toString());
	}
}
