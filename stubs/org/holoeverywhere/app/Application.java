// Stands in for HoloEverywhere's Application: the served HoloEverywhere apklib needs support-v4 r13,
// which is not served, and does not compile here.
package org.holoeverywhere.app;

public class Application extends android.app.Application {
	private static Application lastInstance;

	public Application() {
		lastInstance = this;
	}

	public static Application getLastInstance() {
		return lastInstance;
	}
}
