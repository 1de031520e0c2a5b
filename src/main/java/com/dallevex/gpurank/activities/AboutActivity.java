/*
 * Fills the about screen from the launching intent's string extras: the author line is formatted
 * into a string resource, and openOnClick makes each link button start an ACTION_VIEW intent for
 * its URL. The market button is wired and made visible only when the show extra equals "true";
 * otherwise it keeps the visibility its layout gives it.
 */
package com.dallevex.gpurank.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallevex.gpurank.R;

/**
 * Shows the author and the links that GpuListFragment.openAboutAlert hands over as extras.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.about_author)).setText(
				getString(R.string.about_author, intent.getStringExtra("EXTRA_AUTHOR_NAME")));
		openOnClick(R.id.about_donate, intent.getStringExtra("EXTRA_DONATE_URL"));
		openOnClick(R.id.about_feature_poll, intent.getStringExtra("EXTRA_FEATURE_POLL_URL"));

		// The market link is offered only when the caller asks for it.
		if ("true".equals(intent.getStringExtra("EXTRA_SHOW_IN_MARKET"))) {
			openOnClick(R.id.about_market, "market://search?q=pub:"
					+ Uri.encode(intent.getStringExtra("EXTRA_AUTHOR_MARKET_NAME")))
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the button so that a caller can chain further changes, as onCreate does with
	 * setVisibility.
	 */
	private View openOnClick(int buttonId, final String url) {
		View button = findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		return button;
	}
}
