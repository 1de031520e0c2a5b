/*
 * Opens the detail view by tapping a list row, then checks the fields it fills, its link dialog
 * and the way back to the list. A second case checks that empty values hide together with their
 * labels.
 */
package com.dallevex.gpurank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dallevex.gpurank.AppTest;
import com.dallevex.gpurank.R;
import com.dallevex.gpurank.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GpuDetailFragmentTest extends AppTest {

	/**
	 * A row tap replaces the list with the detail fragment; idling commits that transaction, so
	 * the container then holds the detail view.
	 */
	private static View open(MainActivity activity, int position) {
		shadowOf(rows(activity)).performItemClick(position);
		idle();
		return activity.getFragmentManager().findFragmentById(R.id.container).getView();
	}

	@Test
	public void rowTapShowsTheCardAndItsLinkOpensInTheBrowserAndBackReturns() {
		MainActivity activity = start();
		// Position 1 is the second card in the bundled list, shown with rank #2.
		View details = open(activity, 1);

		assertEquals("NVIDIA GeForce RTX 4080 Laptop GPU", text(details, R.id.gpu_name));
		assertEquals("High-end laptop GPU of the Ada Lovelace generation.", text(details, R.id.gpu_detail));
		assertEquals("Class 1", text(details, R.id.gpu_class_name));
		assertEquals(activity.getString(R.string.class_1_description), text(details, R.id.gpu_class_details));
		assertEquals("AD104, 7424 shaders, up to 2280 MHz", text(details, R.id.gpu_core));
		assertEquals("12 GB GDDR6, 192-bit", text(details, R.id.gpu_memory));
		assertEquals("#2", text(details, R.id.gpu_rank));

		// The link button first asks in a dialog, and its negative button is the one that opens
		// the browser.
		details.findViewById(R.id.gpu_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.nvidia.com/en-us/geforce/laptops/40-series/", browser.getDataString());

		// Back pops the fragment back stack, as Activity.onBackPressed does; Robolectric's shadow of
		// onBackPressed only finishes the activity.
		activity.getFragmentManager().popBackStackImmediate();
		idle();
		// After the pop the container holds the list fragment again, with its rows starting from
		// rank 1.
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof GpuListFragment);
		assertTrue(shown(activity), shown(activity).startsWith("1. NVIDIA GeForce RTX 4090 Laptop GPU\n"));
	}

	@Test
	public void emptyValuesHideWithTheirLabelsAndAnEmptyLinkHidesTheButton() {
		MainActivity activity = start();
		// The fifteenth bundled card has a core text but no memory text and no link.
		View details = open(activity, 14);

		assertEquals("Intel UHD Graphics 620", text(details, R.id.gpu_name));
		// An empty value hides its label too, while a filled one keeps its label visible.
		assertEquals(View.GONE, details.findViewById(R.id.gpu_memory).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.gpu_memory_label).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.gpu_core_label).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.gpu_button).getVisibility());
	}
}
