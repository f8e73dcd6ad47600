/*
 * Each static method builds a new Typeface from a font file in the assets of the given Context,
 * and the callers pick the method for the weight they want.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;

public class MuseoSans {

    public static Typeface getTypeface(final Context context) {
        String AppFont = "fonts/MuseoSans_300.ttf";

        // Nothing is cached here, so every call opens and parses the font asset again.
        return Typeface.createFromAsset(context.getAssets(), AppFont);
    }
    public static Typeface getBookTypeface(final Context context) {
        String AppFont = "fonts/MuseoSans_500.ttf";

        return Typeface.createFromAsset(context.getAssets(), AppFont);
    }
    public static Typeface getRomanTypeface(final Context context) {
        String AppFont = "fonts/MuseoSans_700.ttf";

        return Typeface.createFromAsset(context.getAssets(), AppFont);
    }
    public static Typeface getMediumTypeface(final Context context) {
        String AppFont = "fonts/MuseoSans_900.ttf";

        return Typeface.createFromAsset(context.getAssets(), AppFont);
    }
    public static Typeface getHeavyTypeface(final Context context) {
        String AppFont = "fonts/MuseoSans_900.ttf";

        return Typeface.createFromAsset(context.getAssets(), AppFont);
    }
}
