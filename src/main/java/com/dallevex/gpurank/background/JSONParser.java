/*
 * Turns the feed text into GraphicCard objects and the feed's update time. The constructor parses
 * the string once into jsonObj, which stays null when the input is null or is not valid JSON.
 * getGpuList and getLastUpdateLocal both read from jsonObj and return an empty list or null when
 * it is null. Missing or malformed fields are logged or printed rather than thrown.
 */
package com.dallevex.gpurank.background;

import android.util.Log;

import com.dallevex.gpurank.entities.GraphicCard;
import com.dallevex.gpurank.interfaces.JSONParserInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser implements JSONParserInterface {
	private static final String TAG = "JSONParser";
	private static final String TAG_GPUS = "gpus";
	private static final String TAG_NAME = "name";
	private static final String TAG_DETAIL = "detail";
	private static final String TAG_CORE = "core";
	private static final String TAG_MEMORY = "memory";
	private static final String TAG_LINK = "link";
	private static final String TAG_LAST_UPDATE_UTC = "updateTimeUTC";
	private static final String TAG_RANK = "rank";
	private static final String TAG_PERCENTAGE = "percentage";
	/**
	 * Twelve digits: four for the year, then two each for month, day, hour and minute.
	 */
	public static final String UPDATE_TIME_FORMAT = "yyyyMMddHHmm";
	private static final String TAG_CLASS_NAME = "className";

	private JSONObject jsonObj;

	public JSONParser(String jsonString) {
		if (jsonString != null && jsonString != "") {
			try {
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			jsonObj = null;
		}
	}

	@Override
	public Date getLastUpdateLocal() {
		String dateUTCString = getLastUpdateUTC();
		if (dateUTCString == null) {
			return null;
		} else {
			DateFormat dateFormat = new SimpleDateFormat(UPDATE_TIME_FORMAT,
					Locale.getDefault());
			// The feed time is read as UTC; the resulting Date is an absolute instant that shows
			// as local time when formatted in the device zone.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date myDate = null;
			// On a parse error the error is logged and null is returned.
			try {
				myDate = dateFormat.parse(dateUTCString);
			} catch (ParseException e) {
				Log.e(TAG, "Error parsing the date from UTC to local");
				e.printStackTrace();
			}
			return myDate;
		}
	}

	private String getLastUpdateUTC() {
		String lastUpdate = null;
		if (jsonObj != null) {
			try {
				// getString throws when the key is absent, which leaves lastUpdate null.
				lastUpdate = jsonObj.getString(TAG_LAST_UPDATE_UTC);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lastUpdate;
	}

	@Override
	public List<GraphicCard> getGpuList() {
		List<GraphicCard> gpuList = new LinkedList<GraphicCard>();
		if (jsonObj != null) {
			JSONArray gpusJson;
			try {
				gpusJson = jsonObj.getJSONArray(TAG_GPUS);

				// A JSONException on any card ends the loop, so the cards parsed before it are
				// returned and the rest are dropped.
				for (int i = 0; i < gpusJson.length(); i++) {
					JSONObject c = gpusJson.getJSONObject(i);
					String name = c.getString(TAG_NAME);
					String detail = c.getString(TAG_DETAIL);
					String className = c.getString(TAG_CLASS_NAME);
					String link = c.getString(TAG_LINK);
					String core = c.getString(TAG_CORE);
					String memory = c.getString(TAG_MEMORY);
					// rank is required, unlike percentage, so a card without a rank stops the loop
					// through the outer catch.
					Integer rank = c.getInt(TAG_RANK);
					Integer percentage = null;
					try {
						// getInt also accepts a numeric string such as "42"; any other value
						// throws, and the catch below leaves percentage null.
						percentage = c.getInt(TAG_PERCENTAGE);
					} catch (Exception e) {
						// percentage is optional; leave it null
					}
					GraphicCard gpu = new GraphicCard(name, detail, className,
							link, core, memory, rank, percentage);
					gpuList.add(gpu);
				}
			} catch (JSONException e) {
				Log.e(TAG, "Problem getting details from JSON object");
				Log.e(TAG, e.toString());
			}
		}

		return gpuList;
	}

}
