package com.dallevex.gpurank.test;

import android.util.Log;

import com.dallevex.gpurank.background.JSONParser;
import com.dallevex.gpurank.db.ReleaseDefaultData;
import com.dallevex.gpurank.entities.GraphicCard;

import java.util.Date;
import java.util.List;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * Checks JSONParser against the JSON bundled in the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONParserValidation {
	
	private final String TAG = "JSONParserValidation";
	List<GraphicCard> gpuList;
	private String json = "";

	
	@Before
	public void setUp() throws Exception {
		
		json = ReleaseDefaultData.loadJSONFromAsset(getContext());
		assertNotNull(json);
		// Ensures the asset really holds data, not just a near-empty file.
		assertTrue(json.length()>10);
	}

	@After
	public void tearDown() throws Exception {
		
	}
	

	/**
	 * An empty string must give an empty list, not null, and a null last-update date.
	 */
	@Test
	public void testEmptyJsonResult() {

		JSONParser jsonParser = new JSONParser("");
		gpuList = jsonParser.getGpuList();

		Date lastUpdate = jsonParser.getLastUpdateLocal();
		
		assertTrue(gpuList.isEmpty());
		assertNull(lastUpdate);
		
	}
	
	
	/**
	 * It checks if the parsing of the asset JSON file is working at least
	 */
	@Test
	public void testExtractedMoreThan0GPUs() {
		JSONParser jp = new JSONParser(json);
		
		gpuList = jp.getGpuList();
		
		// Fails if parsing the bundled asset yields no GPUs.
		assertTrue(!gpuList.isEmpty());
		assertTrue(gpuList.size()>0);
		
		log("gpuList size = "+gpuList.size());
	}
	
	/**
	 * A card that lacks a field ends the list, and the cards before it are kept. The date is read
	 * as UTC.
	 */
	@Test
	public void testCardsBeforeOneThatLacksAFieldAreKept() {
		String card = "\"detail\":\"\",\"className\":\"Class 1\",\"link\":\"\",\"core\":\"\",\"memory\":\"\",\"rank\":1}";
		JSONParser jp = new JSONParser("{\"updateTimeUTC\":\"202601020304\",\"gpus\":[{\"name\":\"A\"," + card
				+ ",{\"name\":\"B\",\"rank\":2},{\"name\":\"C\"," + card + "]}");

		gpuList = jp.getGpuList();
		assertEquals(1, gpuList.size());
		assertEquals("A", gpuList.get(0).name);
		assertEquals(1767323040000L, jp.getLastUpdateLocal().getTime());
	}

	// The application that Robolectric made from the manifest
	private Context getContext() {
		return RuntimeEnvironment.getApplication();
	}

	private void log(String message) {
		Log.d(TAG, message);
	}

}
