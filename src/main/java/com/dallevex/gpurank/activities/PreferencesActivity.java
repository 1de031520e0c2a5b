/*
 * Builds the settings screen from an XML resource and lets the preference framework persist each
 * choice. Only the language preference gets a listener, and it reports the newly chosen value to
 * the application's analytics tracker as a preferences event before the change is accepted.
 */
package com.dallevex.gpurank.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.dallevex.gpurank.R;
import com.dallevex.gpurank.global.GlobalApplication;
import com.dallevex.gpurank.global.GlobalConstants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Stores the language (en, pt) and the power bar under the keys that GlobalApplication reads.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		findPreference(GlobalConstants.KEY_PREF_LANGUAGE).setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// send the new language to analytics
						Tracker t = ((GlobalApplication) getApplication()).getTracker();
						t.send(new HitBuilders.EventBuilder()
								.setCategory(GlobalConstants.GA_CATEGORY_PREFERENCES)
								.setAction(GlobalConstants.GA_ACTION_CHANGELANGUAGETO)
								.setLabel((String) newValue).build());
						// Returning true lets the framework store the new value; returning false
						// would reject the change.
						return true;
					}
				});
	}
}
