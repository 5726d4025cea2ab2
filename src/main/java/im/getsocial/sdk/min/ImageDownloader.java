package im.getsocial.sdk.min;

import android.graphics.Bitmap;

import im.getsocial.sdk.Callback;

public interface ImageDownloader {
    /**
     * Reports the decoded bitmap, at least width x height where the image allows; 0 keeps the
     * image's own size.
     */
    void download(String url, int width, int height, Callback<Bitmap> callback);
}
