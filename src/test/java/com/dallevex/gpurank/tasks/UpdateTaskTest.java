/*
 * Runs list updates against an HTTP server on the loopback address, whose URL reaches the app
 * through the gpurank.feed system property. The server logs each requested path and answers with
 * the file under stubs/feed at that path, or with body and status when a test sets them. Tests
 * check what reaches the table, the preferences, the toast and the tracker log.
 */
package com.dallevex.gpurank.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dallevex.gpurank.AppTest;
import com.dallevex.gpurank.R;
import com.dallevex.gpurank.activities.MainActivity;
import com.dallevex.gpurank.db.GpuTableManager;
import com.dallevex.gpurank.global.GlobalApplication;
import com.dallevex.gpurank.global.GlobalConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Updates through the list's menu and its automatic update, against the stand-in feed in
 * stubs/feed served on loopback.
 */
public class UpdateTaskTest extends AppTest {

	private static final String RTX_5090 = "NVIDIA GeForce RTX 5090 Laptop GPU";

	private HttpServer server;
	/**
	 * Written by the server's handler thread and read by the test thread, hence a thread-safe
	 * list; status and body are volatile for the same reason.
	 */
	private final List<String> requested = new CopyOnWriteArrayList<String>();
	private volatile int status = 200;
	/** When null, the feed file for the requested path is served. */
	private volatile String body;

	@Before
	public void startFeed() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the feed URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requested.add(path);
			byte[] bytes = body != null ? body.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(Paths.get("stubs/feed" + path));
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("gpurank.feed", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopFeed() {
		server.stop(0);
		// Clearing the property keeps later tests in the same JVM from pointing at a stopped
		// server.
		System.clearProperty("gpurank.feed");
	}

	private String update(MainActivity activity) throws InterruptedException {
		// Clearing old toasts makes awaitToast wait for this update's toast rather than one left
		// from earlier.
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(R.id.action_update);
		return awaitToast();
	}

	@Test
	public void menuUpdateStoresTheFeedKeepsFavoritesAndTheTime() throws Exception {
		MainActivity activity = start();
		rows(activity).getChildAt(1).findViewById(R.id.btn_favorite).performClick();
		setOnline(true);

		assertEquals(app.getString(R.string.toast_list_updated), update(activity));

		// With no language preference set, the request goes to the en folder.
		assertEquals("[/en/.json]", requested.toString());
		GpuTableManager table = GpuTableManager.getInstance();
		assertEquals(18, table.count());
		assertEquals(1, (int) table.getGpu(RTX_5090).rank);
		assertEquals(6, (int) table.getGpu("AMD Radeon RX 6600M").rank);
		assertTrue(table.getGpu("NVIDIA GeForce RTX 4080 Laptop GPU").isFavorite);
		// The starred card stays starred while the feed moves it from rank 2 to 3, and the feed
		// adds one card, taking the table from 17 to 18.
		assertEquals(3, (int) table.getGpu("NVIDIA GeForce RTX 4080 Laptop GPU").rank);
		assertTrue(GlobalApplication.getPreferenceHasUpdated(app));
		assertTrue(System.currentTimeMillis() - GlobalApplication.getPreferenceLastUpdate(app).getTime() < 60000);
		assertTrue(shown(activity).startsWith("1. " + RTX_5090 + "\n"));
	}

	@Test
	public void automaticUpdateRunsInTheChosenLanguageWhenNeverUpdatedOrExpired() throws Exception {
		setPreference(GlobalConstants.KEY_PREF_LANGUAGE, "pt");
		setOnline(true);
		// Online, with the table never updated, start itself launches the update in the preferred
		// language.
		start();
		assertEquals(app.getString(R.string.toast_list_updated), awaitToast());
		assertEquals("[/pt/.json]", requested.toString());
		assertEquals("A GPU para portáteis mais rápida da geração Blackwell.", GpuTableManager.getInstance().getGpu(RTX_5090).detail);

		start();
		// The second start comes right after an update, so no new request is made.
		assertEquals(1, requested.size());

		// 61 days in milliseconds is 5,270,400,000, beyond the int range, hence the long literal.
		// A last update that old makes the third start update again.
		setPreference(GlobalConstants.KEY_PREF_LAST_UPDATED, System.currentTimeMillis() - 61L * 24 * 3600 * 1000);
		ShadowToast.reset();
		start();
		assertEquals(app.getString(R.string.toast_list_updated), awaitToast());
		assertEquals(2, requested.size());
		String hits = ShadowLog.getLogsForTag("Tracker").toString();
		assertTrue(hits, hits.contains("{category=system, action=autoUpdateList, label=pt}"));
	}

	@Test
	public void eachFailureSaysItsOwnMessageAndKeepsTheList() throws Exception {
		MainActivity activity = start();
		assertEquals(app.getString(R.string.error_network_not_available), update(activity));
		// A failed update leaves the update menu item with no action view.
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_update).getActionView());

		setOnline(true);
		// A 500 status gives the URL error, while a 200 with text that is not JSON gives the
		// parser error.
		status = 500;
		body = "server error";
		assertEquals(app.getString(R.string.error_url_error), update(activity));

		status = 200;
		body = "not a feed";
		assertEquals(app.getString(R.string.error_parser), update(activity));

		// A port that nothing listens on, so that no kept-alive connection is reused
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("gpurank.feed", "http://127.0.0.1:" + closed.getLocalPort());
		// A refused connection is reported with the timeout message.
		assertEquals(app.getString(R.string.error_timeout), update(activity));

		// The failure reaches a list fragment that was taken away meanwhile, as on a rotation
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(activity).clickMenuItem(R.id.action_update);
		activity.getFragmentManager().beginTransaction().remove(activity.getFragmentManager().findFragmentById(R.id.container)).commitNow();
		idle();

		// The failed updates leave the 17 bundled cards in place and the has-updated flag unset.
		assertEquals(17, GpuTableManager.getInstance().count());
		assertFalse(GlobalApplication.getPreferenceHasUpdated(app));
	}
}
