/*
 * Static utilities: the web service date pattern, the current time in Singapore, and a
 * connectivity check that alerts the user when offline.
 */
package com.galterio.cagescapade.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Helpers {

	/**
	 * The Z is a quoted literal, not a parsed zone, so the formatter's own time zone decides how
	 * times are read and written.
	 */
	public static SimpleDateFormat DATEFORMAT_WS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

	public static Calendar getTodaySGT() {
		return Calendar.getInstance(TimeZone.getTimeZone("Asia/Singapore"));
	}

	/**
	 * Returns true when online. Otherwise shows an alert and returns false.
	 */
	public static boolean checkConnectionAndShowAlert(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection still being set up counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		// The context must be able to show a dialog, such as an activity.
		new AlertDialog.Builder(context)
				.setMessage("Unable to access internet. Please ensure you have a valid internet connection and try again.")
				.setPositiveButton("OK", null).show();
		return false;
	}
}
