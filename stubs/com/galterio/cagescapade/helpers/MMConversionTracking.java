// Stands in for the ad network's conversion ping, which reports the install to an outside service.
// This one only logs.
package com.galterio.cagescapade.helpers;

import android.content.Context;
import android.util.Log;

public class MMConversionTracking {
	public static void trackConversion(Context context, String conversionId) {
		Log.d("MMConversionTracking", "conversion " + conversionId);
	}
}
