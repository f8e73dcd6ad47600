// Stands in for HoloEverywhere's ProgressDialog: the served HoloEverywhere apklib needs support-v4 r13,
// which is not served, and does not compile here.
package org.holoeverywhere.app;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {
	public ProgressDialog(Context context) {
		super(context);
	}
}
