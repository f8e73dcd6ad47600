/*
 * Holds decoded bitmaps by id in an LRU cache sized by bitmap bytes and capped at an eighth of the
 * maximum heap, so the least recently used bitmaps are evicted first.
 */
package image.handler;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache {

	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String id, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public Bitmap get(String id) {
		return cache.get(id);
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
