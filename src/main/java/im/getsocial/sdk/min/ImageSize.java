/*
 * A fixed width and height. scale resizes a bitmap to exactly that size with filtering and does
 * not keep its aspect ratio.
 */
package im.getsocial.sdk.min;

import android.graphics.Bitmap;

public final class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final Bitmap scale(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
