/*
 * Opens preferences from the main menu and picks the second language value as the list dialog
 * would. It then checks the stored language and the analytics hit, clicks the power bar entry and
 * checks that it is on.
 */
package com.dallevex.gpurank.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;

import com.dallevex.gpurank.AppTest;
import com.dallevex.gpurank.R;
import com.dallevex.gpurank.global.GlobalApplication;
import com.dallevex.gpurank.global.GlobalConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PreferencesActivityTest extends AppTest {

	@Test
	public void menuOpensPreferencesThatStoreTheLanguageAndThePowerBar() {
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.action_preferences);
		Intent intent = shadowOf(main).getNextStartedActivity();
		PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();

		// The second language, as the list dialog stores a choice.
		ListPreference language = (ListPreference) activity.findPreference(GlobalConstants.KEY_PREF_LANGUAGE);
		String second = language.getEntryValues()[1].toString();
		// A ListPreference dialog asks the change listener first and stores the value only if it
		// returns true; calling setValue alone would skip the listener.
		if (language.getOnPreferenceChangeListener().onPreferenceChange(language, second)) {
			language.setValue(second);
		}
		assertEquals("pt", GlobalApplication.getPreferenceLanguage(app));
		String hits = ShadowLog.getLogsForTag("Tracker").toString();
		assertTrue(hits, hits.contains("{category=preferences, action=changeLanguageTo, label=pt}"));

		// Position 1 of the preference list is the power bar entry, and the click turns it on.
		shadowOf(activity.getListView()).performItemClick(1);
		assertTrue(GlobalApplication.getPreferenceShowBar(app));
	}
}
