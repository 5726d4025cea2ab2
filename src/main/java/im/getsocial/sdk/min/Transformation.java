/*
 * Turns a source bitmap into the bitmap to use in its place.
 */
package im.getsocial.sdk.min;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);
}
