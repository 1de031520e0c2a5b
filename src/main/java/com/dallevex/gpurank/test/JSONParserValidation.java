package com.dallevex.gpurank.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.dallevex.gpurank.background.JSONParser;
import com.dallevex.gpurank.db.ReleaseDefaultData;
import com.dallevex.gpurank.entities.GraphicCard;

import java.util.Date;
import java.util.List;

/**
 * Checks JSONParser against the JSON bundled in the app's assets.
 */
public class JSONParserValidation extends AndroidTestCase {
	
	private final String TAG = "JSONParserValidation";
	List<GraphicCard> gpuList;
	private String json = "";

	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		json = ReleaseDefaultData.loadJSONFromAsset(getContext());
		assertNotNull(json);
		// Ensures the asset really holds data, not just a near-empty file.
		assertTrue(json.length()>10);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		
	}
	

	/**
	 * An empty string must give an empty list, not null, and a null last-update date.
	 */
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
	public void testExtractedMoreThan0GPUs() {
		JSONParser jp = new JSONParser(json);
		
		gpuList = jp.getGpuList();
		
		// Fails if parsing the bundled asset yields no GPUs.
		assertTrue(!gpuList.isEmpty());
		assertTrue(gpuList.size()>0);
		
		log("gpuList size = "+gpuList.size());
	}
	
	private void log(String message) {
		Log.d(TAG, message);
	}

}
