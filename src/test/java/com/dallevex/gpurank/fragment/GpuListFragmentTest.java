/*
 * Checks the list fragment through MainActivity: the favorite star and its icon, the favorites
 * drawer option, name search, the class header dialog, the help menu, the power bar and the
 * analytics hit for a row tap. Each test starts offline from the 17 bundled cards. Rows are read
 * as laid out, and each shows the card's stored rank even when the list is filtered.
 */
package com.dallevex.gpurank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import com.dallevex.gpurank.AppTest;
import com.dallevex.gpurank.R;
import com.dallevex.gpurank.activities.MainActivity;
import com.dallevex.gpurank.db.GpuTableManager;
import com.dallevex.gpurank.global.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class GpuListFragmentTest extends AppTest {

	private static final String RTX_4080 = "NVIDIA GeForce RTX 4080 Laptop GPU";

	/**
	 * Selecting a navigation item calls MainActivity.onNavigationItemSelected, which swaps in a
	 * new list fragment; idling commits the swap.
	 */
	private static void chooseDrawerOption(MainActivity activity, int option) {
		activity.getActionBar().setSelectedNavigationItem(option);
		idle();
	}

	/**
	 * The search view is the action view of the options menu's search item. Setting the query
	 * without submitting drives the filter, as typing would.
	 */
	private static void search(MainActivity activity, String text) {
		SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search_wid).getActionView();
		searchView.setQuery(text, false);
		idle();
	}

	/**
	 * Returns "" when the empty view is hidden, so a test can tell a hidden message from a shown
	 * one.
	 */
	private static String emptyText(MainActivity activity) {
		TextView empty = activity.findViewById(R.id.empty);
		return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : "";
	}

	@Test
	public void starTogglesAndStoresTheFavoriteAndItsPictureFollows() {
		MainActivity activity = start();
		// Row index 1 is the second card, and its star button holds the icon as its left compound
		// drawable.
		Button star = rows(activity).getChildAt(1).findViewById(R.id.btn_favorite);

		star.performClick();
		assertTrue(GpuTableManager.getInstance().getGpu(RTX_4080).isFavorite);
		assertEquals(R.drawable.ic_action_important, shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId());

		star.performClick();
		assertFalse(GpuTableManager.getInstance().getGpu(RTX_4080).isFavorite);
		assertEquals(R.drawable.ic_action_not_important, shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void favoritesOptionListsOnlyFavoritesOrTheNoFavoritesText() {
		MainActivity activity = start();
		chooseDrawerOption(activity, 1);
		// No card is starred yet, so the favorites view has no rows and shows the no-favorites
		// text.
		assertEquals("", shown(activity));
		assertEquals(activity.getString(R.string.search_no_favorites), emptyText(activity));

		chooseDrawerOption(activity, 0);
		rows(activity).getChildAt(1).findViewById(R.id.btn_favorite).performClick();
		chooseDrawerOption(activity, 1);
		assertEquals("2. " + RTX_4080 + "\n", shown(activity));
	}

	@Test
	public void searchFiltersByNameAndOnlyFavoritesInTheFavoritesView() {
		MainActivity activity = start();

		search(activity, "radeon rx");
		// Matching ignores case: the lower-case query finds three names, listed with their own
		// ranks 3, 6 and 14.
		assertEquals("3. AMD Radeon RX 7900M\n6. AMD Radeon RX 6600M\n14. AMD Radeon RX Vega 8\n", shown(activity));

		search(activity, "no such gpu");
		assertEquals("", shown(activity));
		assertEquals(activity.getString(R.string.search_no_results), emptyText(activity));

		search(activity, "");
		rows(activity).getChildAt(1).findViewById(R.id.btn_favorite).performClick();
		chooseDrawerOption(activity, 1);
		search(activity, "NVIDIA");
		// In the favorites view the search looks only at starred cards, so only the starred card
		// matches.
		assertEquals("2. " + RTX_4080 + "\n", shown(activity));
	}

	@Test
	public void headerTapExplainsItsClass() {
		MainActivity activity = start();

		// Row 3 is the first card of class 2 and carries that class's header.
		rows(activity).getChildAt(3).findViewById(R.id.header_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Class 2", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.class_2_description), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void helpMenuShowsTheHelpDialog() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.action_help);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.help_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getText(R.string.help_dialog_message).toString(), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void powerBarShowsOnlyOnRowsWithAPercentage() {
		// The preference is written before start, so the list reads it when it builds its rows.
		setPreference(GlobalConstants.KEY_PREF_SHOW_POWER_BAR, true);
		MainActivity activity = start();

		search(activity, "UHD");
		// The search matches two cards: the first has no percentage, while the second has rank 16
		// and about 2%.
		View withPercentage = rows(activity).getChildAt(1);
		View withoutPercentage = rows(activity).getChildAt(0);
		assertEquals("16.", text(withPercentage, R.id.gpu_ranking));
		assertEquals("~2%", text(withPercentage, R.id.percentage_text));
		assertEquals(View.VISIBLE, withPercentage.findViewById(R.id.percentage_bar_layout).getVisibility());
		assertEquals(View.GONE, withoutPercentage.findViewById(R.id.percentage_text).getVisibility());
		assertEquals(View.GONE, withoutPercentage.findViewById(R.id.percentage_bar_layout).getVisibility());
	}

	@Test
	public void rowTapReachesTheTracker() {
		MainActivity activity = start();

		shadowOf(rows(activity)).performItemClick(0);

		String hits = ShadowLog.getLogsForTag("Tracker").toString();
		assertTrue(hits, hits.contains("{category=gpuList, action=clickOnItem, label=NVIDIA GeForce RTX 4090 Laptop GPU}"));
	}
}
