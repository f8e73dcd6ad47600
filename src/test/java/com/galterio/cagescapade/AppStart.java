/*
 * Drives the app from launch to the first screen after the splash under Robolectric with native
 * graphics, then reports what that screen shows. The backend rule must be in place before start
 * runs. start opens the screen that AppDriver.startUp leads to and runs the content downloader. It
 * then walks the window's view tree for visible texts and draws the decor view into a PNG.
 */
package com.galterio.cagescapade;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the launcher under Robolectric against the backend stand-in
 * until the splash opens the next screen, shows that screen, prints its visible texts and saves
 * a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Rule
	public TestRule backend = AppDriver.withBackend();

	@Test
	public void start() throws Exception {
		Activity screen = AppDriver.open(AppDriver.startUp());
		System.out.println("Content update downloaded: " + AppDriver.runDownloader());
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, so this relies on AppDriver.open having
		// measured the screen; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Depth-first walk: isShown is false for a view whose own or any ancestor's visibility hides
	 * it, so a hidden branch is skipped whole, and empty texts are not printed.
	 */
	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
