/*
 * Loads bundled card data from a JSON asset chosen by the language preference and uses it to reset
 * the card table. The asset text goes to JSONParser, which yields the card list and a last-update
 * date; the list replaces the table through GpuTableManager and the date is saved in default
 * preferences in milliseconds. releaseUpdateTime parses the same asset only to report that date,
 * leaving the database alone.
 */
package com.dallevex.gpurank.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dallevex.gpurank.background.JSONParser;
import com.dallevex.gpurank.entities.GraphicCard;
import com.dallevex.gpurank.global.GlobalApplication;
import com.dallevex.gpurank.global.GlobalConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class ReleaseDefaultData {
    private static final String TAG = "ReleaseDefaultData";
    private static final String RELEASE_DATA_FILENAME_PT = "releaseData-PT.json";
    private static final String RELEASE_DATA_FILENAME_EN = "releaseData-EN.json";

    public static String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            String filename;
            String prefLocale = GlobalApplication.getPreferenceLanguage(context);
            // A language of "pt", in any letter case, picks the Portuguese file; every other value
            // falls back to English.
            if(prefLocale.equalsIgnoreCase("pt")) {
                filename = RELEASE_DATA_FILENAME_PT;
            } else {
                filename = RELEASE_DATA_FILENAME_EN;
            }

            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decodes the bytes as UTF-8; an IOException while opening or reading makes the method
            // return null.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Requires GpuTableManager.init to have run, since every table call here goes through
     * getInstance.
     */
    public static void updateDbUsingDataFromRelease(Context context){
        GpuTableManager.getInstance().removeAllGpus();

        String jsonString = loadJSONFromAsset(context);
        JSONParser json = new JSONParser(jsonString);
        List<GraphicCard> gpuList = json.getGpuList();
        Date lastUpdate = json.getLastUpdateLocal();

        GpuTableManager.getInstance().removeAllGpus();
        GpuTableManager.getInstance().addGpuList(gpuList);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the release date as epoch milliseconds, and commit writes it before the method
        // returns.
        editor.putLong(GlobalConstants.KEY_PREF_LAST_UPDATED, lastUpdate.getTime());
        editor.commit();
    }

    /**
     * Parses the asset again and returns its last-update time in milliseconds.
     */
    public static long releaseUpdateTime(Context context){
        String jsonString = loadJSONFromAsset(context);
        JSONParser json = new JSONParser(jsonString);
        Date lastUpdate = json.getLastUpdateLocal();
        return lastUpdate.getTime();
    }

    private static void log(String s){
        Log.d(TAG, s);
    }
}
