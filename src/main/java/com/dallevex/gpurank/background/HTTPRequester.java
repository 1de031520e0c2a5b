/*
 * Downloads the GPU ranking feed as one string over HttpURLConnection. downloadJson picks the
 * Portuguese or English address and lets a system property replace its base. It then checks that a
 * network is connected and calls downloadUrl, which stores the HTTP status in the static
 * urlResponseCode and reads the body through readIt. downloadJson reads that field right
 * afterwards: it returns the body on 200 and throws HttpResponseException otherwise. With no
 * connected network it throws NetworkErrorException.
 */
package com.dallevex.gpurank.background;

import android.accounts.NetworkErrorException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class HTTPRequester {
	final static boolean DEBUG_MODE = false;
	static final int READ_TIMEOUT = 10 * 1000; // 10 seconds
	static final int CONNECT_TIMEOUT = 15 * 1000; // 15 seconds
	/**
	 * Written by downloadUrl and read by downloadJson straight after the call; it is shared by
	 * every call in the process.
	 */
	static int urlResponseCode = 0;
	public static final String JSON_DOWNLOAD_URL_PT = "https://rankings.example/pt/.json";
	public static final String JSON_DOWNLOAD_URL_EN = "https://rankings.example/en/.json";
	private static final String TAG = "HttpRequester";

	public static String downloadJson(ConnectivityManager connMgr,
			String language) throws NetworkErrorException,
			HttpResponseException, IOException, ConnectTimeoutException {
		NetworkInfo networkInfo = null;
		String result = "";
		// English is the default; only "pt", in any case, selects the Portuguese feed.
		String urlToRequest = JSON_DOWNLOAD_URL_EN;
		networkInfo = connMgr.getActiveNetworkInfo();
		if (language.equalsIgnoreCase("pt")) {
			urlToRequest = JSON_DOWNLOAD_URL_PT;
		}
		// The system property gpurank.feed, when set, replaces the base address, e.g. with a server on
		// this machine.
		urlToRequest = urlToRequest.replace("https://rankings.example",
				System.getProperty("gpurank.feed", "https://rankings.example"));

		// getActiveNetworkInfo gives null when no network is active. That case and a network that
		// is not yet connected both end in NetworkErrorException.
		if (networkInfo != null && networkInfo.isConnected()) {
			log("Requesting: " + urlToRequest);
			result = downloadUrl(urlToRequest);

			if (urlResponseCode == 200) {
				return result;
			} else {
				throw new HttpResponseException(urlResponseCode,
						Integer.toString(urlResponseCode));
			}
		} else {
			throw new NetworkErrorException();
		}

	}

	private static String downloadUrl(String myurl)
			throws ConnectTimeoutException, IOException {
		InputStream is = null;

		URL url = new URL(myurl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		log("inicio downloadUrl");
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);

		// Starts the query
		try {
			// Any IOException from connect is rethrown as ConnectTimeoutException, so callers see
			// every connection failure as a timeout.
			conn.connect();
		} catch (IOException e) {
			throw new ConnectTimeoutException(e.getMessage());
		}
		urlResponseCode = conn.getResponseCode();
		log("Response code: " + urlResponseCode);
		// An error status has no body to read; downloadJson throws it as an HttpResponseException.
		if (urlResponseCode != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return "";
		}
		// The finally disconnects even when reading throws. The explicit close runs only on the
		// normal path, but readIt already closes the stream through its reader.
		try {
			is = conn.getInputStream();

			String contentAsString = readIt(is);

			log("fim downloadUrl");
			if (is != null) {
				is.close();
			}
			return contentAsString;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Decodes the stream with the platform default charset, one line at a time.
	 */
	private static String readIt(InputStream stream) throws IOException,
			UnsupportedEncodingException {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			br = new BufferedReader(new InputStreamReader(stream));
			while ((line = br.readLine()) != null) {
				// readLine drops line breaks, so the lines are joined with no separator. A read
				// error is printed and thrown, so a cut-off body is not taken for the feed.
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// A failure while closing is only printed, so it does not replace the body already
			// read or an exception already thrown.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public static void log(String msg) {
		if (DEBUG_MODE) {
			Log.d(TAG, msg);
		}
	}
}
