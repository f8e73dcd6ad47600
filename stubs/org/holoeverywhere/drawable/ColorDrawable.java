// Stands in for HoloEverywhere's ColorDrawable: the served HoloEverywhere apklib needs support-v4 r13,
// which is not served, and does not compile here.
package org.holoeverywhere.drawable;

public class ColorDrawable extends android.graphics.drawable.ColorDrawable {
	public ColorDrawable(int color) {
		super(color);
	}
}
