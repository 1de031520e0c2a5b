/*
 * Downloads the GPU list JSON for the preferred language, parses it and saves the cards to the
 * table on a background thread. The result is then reported on the UI thread through
 * updateCompleted. doInBackground publishes a message at each stage, which onProgressUpdate shows
 * in an optional progress dialog. onPostExecute dismisses the dialog, then either passes exc to
 * retrievalFailed, or stores the update time and the has-updated flag and passes the list to
 * retrievalCompletedSuccessfully.
 */
package com.dallevex.gpurank.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dallevex.gpurank.R;
import com.dallevex.gpurank.background.HTTPRequester;
import com.dallevex.gpurank.background.JSONParser;
import com.dallevex.gpurank.db.GpuTableManager;
import com.dallevex.gpurank.entities.GraphicCard;
import com.dallevex.gpurank.global.GlobalApplication;
import com.dallevex.gpurank.global.GlobalConstants;
import com.dallevex.gpurank.interfaces.UpdateCompletedInterface;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class UpdateTask extends AsyncTask<Void, String, List<GraphicCard>> {

	// Activity from where the task was instantiated.
	Context context;
	/**
	 * When false, no dialog is created and dialog stays null, so every use of dialog is guarded by
	 * this flag.
	 */
	boolean showMessages;
	ProgressDialog dialog;

	/**
	 * Must be assigned before the task finishes, because onPostExecute calls it on both outcomes.
	 */
	public UpdateCompletedInterface updateCompleted = null;

	/**
	 * Set only when the download throws or the feed gives no cards. When it is non-null,
	 * onPostExecute reports failure and leaves the preferences untouched.
	 */
	Exception exc;

	private static final String TAG = "UpdateTask";
	private static final boolean DEBUG_MODE = GlobalConstants.DEBUG_MODE;

	public UpdateTask(Context context, boolean showMessages) {

		this.context = context;
		exc = null;

		this.showMessages = showMessages;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (showMessages) {
			// Runs on the UI thread before any background work starts.
			dialog = ProgressDialog.show(context, "", context.getString(R.string.message_downloading));
		}

	}

	@Override
	protected List<GraphicCard> doInBackground(Void... v) {

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		String jsonResult;
		JSONParser json;

		List<GraphicCard> gpuList;

		// Each message reaches onProgressUpdate on the UI thread.
		publishProgress(context.getString(R.string.message_downloading));

		try {
			log("inicio http request");
			// Any download exception is kept in exc, and null is returned for onPostExecute to
			// report.
			jsonResult = HTTPRequester.downloadJson(connMgr, GlobalApplication.getPreferenceLanguage(context));
		} catch (Exception e) {
			exc = e;
			return null;
		}

		publishProgress(context.getString(R.string.message_parsing));
		json = new JSONParser(jsonResult);
		gpuList = json.getGpuList();
		// An unreadable feed gives no cards. It is reported as a failure, and the table is kept.
		if (gpuList.isEmpty()) {
			exc = new JSONException(context.getString(R.string.error_parser));
			return null;
		}

		publishProgress(context.getString(R.string.message_saving_list));
		// The table is written here in the background, before the preferences change in
		// onPostExecute.
		updateDb(gpuList);

		// return the gpu list to onPostExecute
		return gpuList;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		if (showMessages)
			dialog.setMessage(progress[0]);
	}

	@Override
	protected void onPostExecute(List<GraphicCard> result) {
		super.onPostExecute(result);

		if (showMessages)
			dialog.dismiss();

		// exc, not a null result, decides the outcome.
		if (exc != null) {
			exc.printStackTrace();
			updateCompleted.retrievalFailed(exc);

		} else {

			// sets the preference last updated to now
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				// Epoch milliseconds, read back as a Date by
				// GlobalApplication.getPreferenceLastUpdate.
				editor.putLong(GlobalConstants.KEY_PREF_LAST_UPDATED, Calendar.getInstance().getTimeInMillis());
				editor.putBoolean(GlobalConstants.KEY_PREF_HAS_UPDATED, true);
				// commit writes synchronously on the UI thread.
				editor.commit();
			}

			updateCompleted.retrievalCompletedSuccessfully(result);

		}

	}

	private static void updateDb(List<GraphicCard> newGpuList) {
		GpuTableManager gtm = GpuTableManager.getInstance();
		gtm.updateAllButFavoriteList(newGpuList);
	}

	public void toast(Integer messageStringRes) {
		// Shows nothing when showMessages is false.
		if (showMessages)
			Toast.makeText(context, context.getString(messageStringRes), Toast.LENGTH_SHORT).show();
	}

	public static void log(String msg) {
		// DEBUG_MODE is false in GlobalConstants, so nothing is logged.
		if (DEBUG_MODE)
			Log.d(TAG, msg);
	}

}
