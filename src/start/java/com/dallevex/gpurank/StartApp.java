package com.dallevex.gpurank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.dallevex.gpurank.activities.MainActivity;
import com.dallevex.gpurank.entities.GraphicCard;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The README's start, not a test: runs the app in Robolectric (GlobalApplication made from the
 * manifest, MainActivity as the launcher), prints the list's headers and rows and saves a
 * screenshot to target/screenshot.png. Without -Dgpurank.feed the app is offline, so that its
 * automatic update asks no outside server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		boolean online = System.getProperty("gpurank.feed") != null;
		if (!online) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets an automatic update, if one started, finish and report.
		for (int i = 0; i < 100 && online && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}

		StickyListHeadersListView list = activity.findViewById(R.id.list);
		StickyListHeadersAdapter adapter = list.getAdapter();
		long header = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getHeaderId(i) != header) {
				header = adapter.getHeaderId(i);
				System.out.println(app.getString(R.string.class_name, (int) header));
			}
			GraphicCard card = (GraphicCard) adapter.getItem(i);
			System.out.println("  " + card.rank + ". " + card.name + (card.isFavorite ? " *" : ""));
		}

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
