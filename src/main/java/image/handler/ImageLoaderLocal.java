/*
 * Loads images from local paths instead of URLs, decoding at a sample scale the caller chooses. A
 * failed load shows a placeholder drawable instead of an empty view, and clearCache empties this
 * loader's own memory cache.
 */
package image.handler;

import android.content.Context;
import android.widget.ImageView;

import com.cws.phonegap.cagapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads asset paths; a downloaded copy under files/escapades/ takes precedence.
 */
public class ImageLoaderLocal extends ImageLoader {

	public ImageLoaderLocal(Context context, int scale) {
		super(context);
		this.scale = scale;
	}

	@Override
	protected InputStream open(String path) throws IOException {
		// For example, the path "icons/a.png" is tried as the escapades/icons/a.png file first,
		// then as the asset icons/a.png.
		File file = new File(context.getFilesDir() + "/escapades/" + path);
		if (file.exists())
			return new FileInputStream(file);
		return context.getAssets().open(path);
	}

	@Override
	protected void showFailed(ImageView imageView) {
		imageView.setImageResource(R.drawable.placeholder);
	}

	public void clearCache() {
		memoryCache.clear();
	}
}
