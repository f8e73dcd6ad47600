// Stands in for the Twitter sign-in and posting helper (on no package registry), which needs the
// Twitter service. It posts nothing: it logs and keeps the last text and image for tests.
package chintan.khetiya.android.Twitter_code;

import android.app.Activity;
import android.util.Log;

import java.io.File;

public class Twitt_Sharing {
	public static String lastText;
	public static File lastImage;

	public Twitt_Sharing(Activity activity, String consumerKey, String consumerSecret) {
	}

	public void shareToTwitter(String text, File image) {
		lastText = text;
		lastImage = image;
		Log.d("Twitt_Sharing", "share " + text + " " + image);
	}
}
