/*
 * Caches bitmaps in memory by URL.
 */
package im.getsocial.sdk.min;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the most recently used bitmaps up to an eighth of the heap.
 */
public final class MemoryImageCache implements ImageCache {
    /**
     * The limit is in bytes, maxMemory divided by 8, e.g. 32 MB of a 256 MB heap; sizeOf counts
     * each bitmap's bytes to match that unit.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public final boolean contains(String url) {
        // A lookup also marks the entry as recently used.
        return bitmaps.get(url) != null;
    }

    public final Bitmap get(String url) {
        return bitmaps.get(url);
    }

    public final void put(String url, Bitmap bitmap) {
        bitmaps.put(url, bitmap);
    }

    public final void clear() {
        bitmaps.evictAll();
    }
}
