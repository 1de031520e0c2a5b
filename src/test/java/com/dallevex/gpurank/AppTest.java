/*
 * Base for the Robolectric tests. Its helpers switch the shadowed network, write default
 * preferences, start MainActivity, drain the main looper, wait for a toast and read the list rows
 * that are laid out. resetApp runs before each test and leaves the app offline, so a test must
 * call setOnline(true) before anything that should reach the feed.
 */
package com.dallevex.gpurank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallevex.gpurank.activities.MainActivity;
import com.dallevex.gpurank.db.GpuTableManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Starts the app as the README's start does, offline unless a test goes online. The table
 * manager's singleton outlives a test in Robolectric's sandbox, so it is dropped before each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;
	/**
	 * The active NetworkInfo as first seen. It is kept because going offline replaces it with
	 * null, and setOnline(true) needs it back.
	 */
	private NetworkInfo network;

	@Before
	public void resetApp() throws Exception {
		Field instance = GpuTableManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		// Runs after app is set and before any test goes online, so this first call still captures
		// the real network info.
		setOnline(false);
	}

	protected void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	protected void setPreference(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Booleans and Longs keep their types; any other value is cast to String, so other types
		// fail with ClassCastException.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes before returning, so the app reads the value as soon as it starts.
		editor.commit();
	}

	protected MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup runs the lifecycle through resume; idling then runs work posted during it, such as
		// fragment transactions.
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the update task's background thread finish and its result reach the main thread. */
	protected static String awaitToast() throws InterruptedException {
		// Waits up to 200 polls of 50 ms, about 10 s. It stops at the first toast it sees, so a
		// toast left from earlier must be reset first.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static ListView rows(MainActivity activity) {
		return ((StickyListHeadersListView) activity.findViewById(R.id.list)).getWrappedList();
	}

	/** The texts of the rows shown, each "rank. name". */
	protected static String shown(MainActivity activity) {
		StringBuilder sb = new StringBuilder();
		ListView list = rows(activity);
		// Only child views that are laid out are read, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The ranking text already ends in a dot, so a row reads as "1. name".
			sb.append(text(row, R.id.gpu_ranking)).append(' ').append(text(row, R.id.gpu_name)).append('\n');
		}
		return sb.toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
