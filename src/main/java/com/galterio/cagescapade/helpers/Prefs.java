/*
 * Reads and writes two values in the app's private SharedPreferences file "prefhelper", through
 * the Application singleton. Keys carry that file name as a prefix, and each setter commits at
 * once.
 */
package com.galterio.cagescapade.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.galterio.cagescapade.Application;

public class Prefs {
	private static final String PREFERENCES_HELPER = "prefhelper";
	private static final String PREFERENCE_NRIC = PREFERENCES_HELPER + ".nric";
	private static final String PREFERENCE_NOTIFICATION = PREFERENCES_HELPER + ".notification";
	
	private static SharedPreferences getPrefs() {
		return Application.getInstance().getSharedPreferences(PREFERENCES_HELPER, Context.MODE_PRIVATE);
	}
	
	public static String getNRIC() {
		return getPrefs().getString(PREFERENCE_NRIC, null);
	}
	
	public static void setNRIC(String NRIC) {
		// commit writes to disk synchronously on the calling thread before returning.
		getPrefs().edit().putString(PREFERENCE_NRIC, NRIC).commit();
	}
	
	public static boolean getNotification() {
		// Until setNotification is called the flag reads true.
		return getPrefs().getBoolean(PREFERENCE_NOTIFICATION, true);
	}
	
	public static void setNotification(boolean notification) {
		getPrefs().edit().putBoolean(PREFERENCE_NOTIFICATION, notification).commit();
	}
}
