/*
 * Checks the first start. With an empty table the bundled file is loaded, giving 17 cards in rank
 * order with a class header drawn inside the first row of each class. A Portuguese language
 * preference makes the Portuguese file the source.
 */
package com.dallevex.gpurank.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dallevex.gpurank.AppTest;
import com.dallevex.gpurank.R;
import com.dallevex.gpurank.db.GpuTableManager;
import com.dallevex.gpurank.global.GlobalConstants;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void firstStartShowsTheBundledListUnderClassHeaders() {
		MainActivity activity = start();

		assertEquals(17, GpuTableManager.getInstance().count());
		String shown = shown(activity);
		assertTrue(shown, shown.startsWith("1. NVIDIA GeForce RTX 4090 Laptop GPU\n2. NVIDIA GeForce RTX 4080 Laptop GPU\n"));
		View firstRow = rows(activity).getChildAt(0);
		assertEquals("Class 1", text(firstRow, R.id.header_text));
		// The fourth row opens the second class, so the first three cards are in class 1.
		assertEquals("Class 2", text(rows(activity).getChildAt(3), R.id.header_text));
	}

	@Test
	public void firstStartInPortugueseFillsTheTableFromThePortugueseFile() {
		setPreference(GlobalConstants.KEY_PREF_LANGUAGE, "pt");
		start();

		assertEquals("A GPU para portáteis mais rápida da geração Ada Lovelace.",
				GpuTableManager.getInstance().getGpu("NVIDIA GeForce RTX 4090 Laptop GPU").detail);
	}
}
