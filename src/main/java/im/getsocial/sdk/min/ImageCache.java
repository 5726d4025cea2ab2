/*
 * A bitmap store keyed by image URL, with lookup, insertion and clearing.
 */
package im.getsocial.sdk.min;

import android.graphics.Bitmap;

public interface ImageCache {
    boolean contains(String url);

    Bitmap get(String url);

    void put(String url, Bitmap bitmap);

    void clear();
}
