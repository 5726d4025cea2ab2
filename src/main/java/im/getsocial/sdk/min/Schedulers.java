package im.getsocial.sdk.min;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Schedulers {
    private Schedulers() {
    }

    /**
     * Runs each action at once on the calling thread.
     */
    public static Worker defaultWorker() {
        return new Worker() {
            public void execute(Action action) {
                action.run();
            }

            public void release() {
            }
        };
    }

    /**
     * Runs actions in order on a thread of its own, which ends once the worker is released.
     */
    public static Worker newThread() {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        return new Worker() {
            public void execute(Action action) {
                executor.execute(action);
            }

            public void release() {
                executor.shutdown();
            }
        };
    }

    /**
     * Posts actions in order to the main thread.
     */
    public static Worker mainThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Worker() {
            public void execute(Action action) {
                handler.post(action);
            }

            public void release() {
            }
        };
    }
}
