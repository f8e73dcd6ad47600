// Stands in for HoloEverywhere's Dialog: the served HoloEverywhere apklib needs support-v4 r13,
// which is not served, and does not compile here.
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {
	public Dialog(Context context) {
		super(context);
	}
}
