/*
 * Queues runnables on the main looper, so they run on the UI thread after the current message,
 * even when posted from it.
 */
package im.getsocial.sdk.min;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadDispatcher implements Dispatcher {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void post(Runnable runnable) {
        handler.post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
