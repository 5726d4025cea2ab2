/*
 * Downloads an image into memory on a two-thread pool, then decodes it twice: first only its
 * bounds, then the pixels at a power-of-two sample size. The callback runs on the worker thread
 * rather than the caller's, and gets either the bitmap or a GetSocialException.
 */
package im.getsocial.sdk.min;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images over HTTP on background threads and decodes them sampled down towards the asked
 * size.
 */
public final class DefaultImageDownloader implements ImageDownloader {
    /**
     * At most two downloads run at once, and further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public final void download(final String url, final int width, final int height, final Callback<Bitmap> callback) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    callback.onSuccess(decode(fetch(url), width, height));
                } catch (OutOfMemoryError e) {
                    callback.onFailure(new GetSocialException(103, e.getMessage()));
                } catch (Exception e) {
                    callback.onFailure(ExceptionMapper.map(e));
                }
            }
        });
    }

    private static byte[] fetch(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.download(url, out);
        return out.toByteArray();
    }

    private static Bitmap decode(byte[] data, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample while the image, halved once more, still covers the asked size. For
        // example, a 1000x800 image asked for at 200x200 passes at 500x400 and at 250x200 but
        // fails at 125x100, so sample 4 decodes to 250x200. A zero or negative size keeps sample
        // 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // decodeByteArray returns null for bytes it cannot decode; as an IOException this reaches
        // the callback with the NETWORK code.
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        return bitmap;
    }
}
