package im.getsocial.sdk.min;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

final class Utils {
    private Utils() {
    }

    /**
     * Downloads the video into the app's cache, named by the prefix and the url, unless it is
     * there already, and calls back on the main thread.
     */
    static void cacheVideo(final Context context, final String url, final String prefix, final VideoLoadCallback callback) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File video = new File(context.getCacheDir(), prefix + Integer.toHexString(url.hashCode()));
                try {
                    if (!video.exists()) {
                        File part = new File(video.getPath() + ".part");
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream()) {
                            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        } finally {
                            connection.disconnect();
                        }
                        Files.move(part.toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    mainThread.post(() -> callback.onSuccess(video));
                } catch (IOException e) {
                    mainThread.post(() -> callback.onFailure(ExceptionMapper.map(e)));
                }
            }
        }).start();
    }
}
