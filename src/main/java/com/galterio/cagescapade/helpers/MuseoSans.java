/*
 * Loads MuseoSans faces from the app's asset folder, using the HoloEverywhere Application's last
 * instance for the AssetManager. Each call builds a new Typeface, so callers that want to reuse
 * one must keep it. getTypeface and getLightTypeface load the same 300 file, and getMediumTypeface
 * loads the 300 Italic file.
 */
package com.galterio.cagescapade.helpers;

import android.graphics.Typeface;

import org.holoeverywhere.app.Application;

public class MuseoSans {
	
	public static Typeface getTypeface() {
		return Typeface.createFromAsset(Application.getLastInstance().getAssets(), "fonts/MuseoSans_300.ttf");
	}
	
	public static Typeface getLightTypeface() {
		return Typeface.createFromAsset(Application.getLastInstance().getAssets(), "fonts/MuseoSans_300.ttf");
	}

	public static Typeface getBookTypeface() {
		return Typeface.createFromAsset(Application.getLastInstance().getAssets(), "fonts/MuseoSans_500.ttf");
	}
	
	public static Typeface getRomanTypeface() {
		return Typeface.createFromAsset(Application.getLastInstance().getAssets(), "fonts/MuseoSans_700.ttf");
	}
	
	public static Typeface getMediumTypeface() {
		// This loads MuseoSans_300Italic, not a 500 weight; the 500 file is loaded by
		// getBookTypeface.
		return Typeface.createFromAsset(Application.getLastInstance().getAssets(), "fonts/MuseoSans_300Italic.ttf");
	}
	
	public static Typeface getHeavyTypeface() {
		return Typeface.createFromAsset(Application.getLastInstance().getAssets(), "fonts/MuseoSans_900.ttf");
	}
}
