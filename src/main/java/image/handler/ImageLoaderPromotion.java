/*
 * Adds nothing to ImageLoader: it loads URLs at full scale and clears the view on failure.
 */
package image.handler;

import android.content.Context;

public class ImageLoaderPromotion extends ImageLoader {

	public ImageLoaderPromotion(Context context) {
		super(context);
	}
}
