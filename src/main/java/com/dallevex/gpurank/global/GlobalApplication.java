/*
 * Builds one analytics Tracker the first time it is asked for, and onCreate asks at startup so it
 * exists before any screen uses it. The static helpers read network state and the default shared
 * preferences. When a preference key is missing, each getter falls back: the language to the
 * device locale's language, the last update to ReleaseDefaultData.releaseUpdateTime, and the two
 * flags to the GlobalConstants defaults.
 */
package com.dallevex.gpurank.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.dallevex.gpurank.R;
import com.dallevex.gpurank.db.ReleaseDefaultData;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;
import java.util.Locale;

/*
 * this application class is used for the onCreate
 * not for storing variables across our entire application. 
 */
public class GlobalApplication extends Application {

	

	static final String TAG = "GlobalApplication";
	
	private Tracker tracker;
	/**
	 * The method is synchronized, so concurrent first calls create a single tracker and enable
	 * auto activity reports once; later calls return the cached instance.
	 */
	synchronized Tracker getSynchronizedTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.enableAutoActivityReports(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
			
		}
		
		return tracker;
	}
	public Tracker getTracker() {
		 return getSynchronizedTracker();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Called only for its side effect, which is creating the tracker at startup; the returned
		// value is dropped.
		getTracker();

	}

	public static boolean isOnline(Context ctx) {
	    ConnectivityManager cm =
	        (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A null NetworkInfo means there is no active network, so the method returns false.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	public static String getDefaultLanguage() {
		// For a default locale of en_US this yields "en".
		return Locale.getDefault().getLanguage();
	}

	public static String getPreferenceLanguage(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String language = prefs.getString(GlobalConstants.KEY_PREF_LANGUAGE, getDefaultLanguage());

		return language;

	}
	
	public static Date getPreferenceLastUpdate(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The fallback is computed on every call, even when the stored value exists, because Java
		// evaluates arguments first.
		long lastUpdate = prefs.getLong(GlobalConstants.KEY_PREF_LAST_UPDATED, ReleaseDefaultData.releaseUpdateTime(context));

		return new Date(lastUpdate);

	}
	
	public static boolean getPreferenceHasUpdated(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Stays false until UpdateTask stores true after a successful update.
		boolean hasUpdated = prefs.getBoolean(GlobalConstants.KEY_PREF_HAS_UPDATED, GlobalConstants.PREF_DEFAULT_HAS_UPDATED);

		return hasUpdated;

	}
	
	public static boolean getPreferenceShowBar(Context context) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean mustShowBar = prefs.getBoolean(GlobalConstants.KEY_PREF_SHOW_POWER_BAR, GlobalConstants.PREF_DEFAULT_SHOW_POWER_BAR);
		
		return mustShowBar;
		
	}

}
