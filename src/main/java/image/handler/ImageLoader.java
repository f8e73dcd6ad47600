/*
 * Shows images from a URL in ImageViews, decoding them off the UI thread and keeping decoded
 * bitmaps in a memory cache. DisplayImage records which URL each view should show, then either
 * sets a cached bitmap at once or starts a LoadImage task. Back on the UI thread, the task drops
 * its result if the view has since been bound to another URL. Subclasses change where bytes come
 * from by overriding open, and what a failure shows by overriding showFailed.
 */
package image.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	MemoryCache memoryCache = new MemoryCache();
	/**
	 * Weak keys let discarded views be garbage-collected; each value is the latest URL requested
	 * for that view.
	 */
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	Context context;
	/**
	 * Passed as inSampleSize; for example, 2 decodes at half the width and height, a quarter of
	 * the pixels.
	 */
	int scale = 1;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Recorded before the cache check, so an older task still running for this view sees the
		// new URL and discards its bitmap.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			new LoadImage(imageView, url).execute();
	}

	protected InputStream open(String url) throws IOException {
		return new URL(url).openStream();
	}

	protected void showFailed(ImageView imageView) {
		imageView.setImageDrawable(null);
	}

	class LoadImage extends AsyncTask<Void, Void, Bitmap> {

		private ImageView imv;
		private String path;

		public LoadImage(ImageView imv, String path) {
			this.imv = imv;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			InputStream in = null;
			try {
				in = open(path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = scale;
				// decodeStream returns null for bytes it cannot decode, and onPostExecute handles
				// that like a failed load.
				return BitmapFactory.decodeStream(in, null, options);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// the view was given another image meanwhile
			if (!path.equals(imageViews.get(imv)))
				return;
			if (result != null) {
				// Only bitmaps that loaded are cached, so a failed URL is tried again on the next
				// DisplayImage.
				memoryCache.put(path, result);
				imv.setImageBitmap(result);
			} else
				showFailed(imv);
		}
	}
}
