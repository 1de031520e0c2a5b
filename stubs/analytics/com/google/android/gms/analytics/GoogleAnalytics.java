/*
 * Stand-in for Google Analytics' GoogleAnalytics, whose implementation is not served: it hands out
 * trackers that log their hits on the device and send nothing.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	/**
	 * Automatic screen reports are a service of the real library; the stand-in reports none.
	 */
	public void enableAutoActivityReports(Application application) {
	}

	/**
	 * The configuration resource is not read.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
