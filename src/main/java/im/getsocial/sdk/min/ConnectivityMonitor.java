/*
 * Polls a ConnectivityChecker once per second on a single background thread and notifies listeners
 * only when the result differs from the previous poll. start replaces any running poller and
 * resets the state to disconnected. So the first poll that finds a connection reports true, while
 * a first poll finding none stays silent. start and stop share one lock, and listeners may be
 * added or removed from any thread while a poll is iterating over them.
 */
package im.getsocial.sdk.min;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConnectivityMonitor {
    private static final long POLL_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1);
    private final Object lock = new Object();
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;
    private ScheduledExecutorService executor = null;

    private final ConnectivityChecker checker;

    @Inject
    protected ConnectivityMonitor(ConnectivityChecker connectivityChecker) {
        this.checker = connectivityChecker;
    }

    public final void start() {
        synchronized (lock) {
            stop();
            connected = false;
            executor = Executors.newScheduledThreadPool(1);
            // The zero initial delay runs the first check at once; later checks start every 1000
            // ms.
            executor.scheduleAtFixedRate(new PollTask(), 0, POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    public final void stop() {
        synchronized (lock) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    public final void addListener(StateListener stateListener) {
        listeners.add(stateListener);
    }

    public final void removeListener(StateListener stateListener) {
        listeners.remove(stateListener);
    }

    private final class PollTask implements Runnable {
        private PollTask() {
        }

        @Override
        public final void run() {
            try {
                boolean oldConnected = connected;
                connected = checker.check();
                if (oldConnected != connected) {
                    for (StateListener listener : listeners) {
                        listener.onConnectionChanged(connected);
                    }
                }
            } catch (Exception e) {
                // A failing check or listener is printed and swallowed so the fixed-rate schedule
                // keeps running, since an exception escaping a scheduled task cancels its later
                // runs.
                e.printStackTrace();
            }

        }
    }

    public interface StateListener {
        void onConnectionChanged(boolean connected);
    }

}
