/*
 * Checks the about screen reached from the main menu: the author line and the three link buttons,
 * and that the market button stays gone when the show extra is "false".
 */
package com.dallevex.gpurank.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dallevex.gpurank.AppTest;
import com.dallevex.gpurank.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTest {

	/**
	 * Clicks a button and returns the data URI of the ACTION_VIEW intent it started; the shadow
	 * records started intents without launching them.
	 */
	private static String opened(AboutActivity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void menuOpensAboutWithTheAuthorAndItsLinks() {
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.action_about);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Robolectric only records the intent that the menu started, so the about activity is
		// built from that same intent with its extras.
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

		assertEquals("By Alex Sample", text(activity.findViewById(android.R.id.content), R.id.about_author));
		assertEquals("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID",
				opened(activity, R.id.about_donate));
		assertEquals("https://docs.google.com/forms/d/YOUR_FORM_ID/viewform", opened(activity, R.id.about_feature_poll));
		// The space in the author's market name is encoded as %20.
		assertEquals("market://search?q=pub:Alex%20Sample", opened(activity, R.id.about_market));

		// putExtra replaces the value on the same intent, so only the show extra differs for the
		// second build.
		intent.putExtra("EXTRA_SHOW_IN_MARKET", "false");
		activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.about_market).getVisibility());
	}
}
