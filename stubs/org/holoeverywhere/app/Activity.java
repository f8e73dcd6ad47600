// Stands in for HoloEverywhere's Activity: the served HoloEverywhere apklib needs support-v4 r13,
// which is not served, and does not compile here.
package org.holoeverywhere.app;

import android.support.v4.app.FragmentActivity;

public class Activity extends FragmentActivity {
}
