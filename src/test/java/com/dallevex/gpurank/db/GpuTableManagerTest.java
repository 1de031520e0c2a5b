/*
 * Checks updateAllButFavoriteList on a fresh table. Before: Kept (favorite, rank 1), Dropped
 * (favorite, rank 2) and Plain. The new list holds Added, and Kept at rank 2 in class 2. After:
 * Plain is gone and Kept keeps its star but takes the new rank and class. Dropped, missing from
 * the new list, is added back as a favorite, giving three rows and two favorites.
 */
package com.dallevex.gpurank.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallevex.gpurank.AppTest;
import com.dallevex.gpurank.entities.GraphicCard;

import java.util.Arrays;

import org.junit.Test;

public class GpuTableManagerTest extends AppTest {

	private static GraphicCard card(String name, int rank, boolean favorite) {
		GraphicCard card = new GraphicCard(name, "", "Class 1", "", "", "", rank, null);
		card.isFavorite = favorite;
		return card;
	}

	@Test
	public void updateAllButFavoriteListKeepsFavoritesWithTheNewValuesAndAddsBackOneThatTheNewListDropped() {
		GpuTableManager.init(app);
		GpuTableManager table = GpuTableManager.getInstance();
		table.addGpuList(Arrays.asList(card("Kept", 1, true), card("Dropped", 2, true), card("Plain", 3, false)));

		GraphicCard keptAnew = card("Kept", 2, false);
		keptAnew.className = "Class 2";
		table.updateAllButFavoriteList(Arrays.asList(card("Added", 1, false), keptAnew));

		assertEquals(3, table.count());
		assertNull(table.getGpu("Plain"));
		assertTrue(table.getGpu("Kept").isFavorite);
		assertEquals(2, (int) table.getGpu("Kept").rank);
		assertEquals("Class 2", table.getGpu("Kept").className);
		assertTrue(table.getGpu("Dropped").isFavorite);
		assertEquals(2, table.getFavoriteGpus().size());
	}
}
