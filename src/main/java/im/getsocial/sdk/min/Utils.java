/*
 * cacheVideo downloads a video into the app's cache on a new thread and posts the file or the
 * failure to the main thread. download streams what a URL serves into any output stream the caller
 * gives.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class Utils {
    private Utils() {
    }

    /**
     * Downloads the video into the app's cache, named by the prefix and the url, unless it is
     * there already, and calls back on the main thread.
     */
    static void cacheVideo(final Context context, final String url, final String prefix, final VideoLoadCallback callback) {
        // The handler uses the main looper, so both callbacks run on the main thread whatever
        // thread calls cacheVideo.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is the prefix plus the hex of the url's hashCode: prefix "video_" and a
                // hashCode of 255 give "video_ff".
                final File video = new File(context.getCacheDir(), prefix + Integer.toHexString(url.hashCode()));
                try {
                    if (!video.exists()) {
                        // Writing to a ".part" file and renaming it means the final name only
                        // appears complete; a broken download leaves the part file, which the next
                        // try overwrites.
                        File part = new File(video.getPath() + ".part");
                        try (OutputStream out = new FileOutputStream(part)) {
                            download(url, out);
                        }
                        // A failed rename is reported like a failed download.
                        if (!part.renameTo(video)) {
                            throw new IOException("Can not move " + part);
                        }
                    }
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(video);
                        }
                    });
                } catch (final IOException e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ExceptionMapper.map(e));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Copies what the url serves into out.
     */
    static void download(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // An HTTP error status makes getInputStream throw, so nothing is written; out is left open
        // for the caller to close.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            // Copies in chunks of up to 8192 bytes until read returns -1 at the end of the body.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }
}
