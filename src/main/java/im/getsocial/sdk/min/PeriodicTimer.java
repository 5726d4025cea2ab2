/*
 * Reports activity every 10 s through a single-thread scheduler. start schedules a task that sends
 * an active report whenever the ConnectivityChecker finds a connection. stop cancels that task and
 * sends one inactive report, also only if connected. A run that finds no connection sends nothing
 * and waits for the next one.
 */
package im.getsocial.sdk.min;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class PeriodicTimer implements Lifecycle {
    private static final long INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(10);
    private final ScheduledExecutorService scheduler;
    private final Runnable task;
    private final ConnectivityChecker checker;
    private ScheduledFuture future;
    private long delayMillis;

    @Inject
    public PeriodicTimer(ConnectivityChecker connectivityChecker) {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        task = new Runnable() {
            @Override
            public void run() {
                if (checker.check()) {
                    (new ActivityReporter()).report(true);
                }

            }
        };
        delayMillis = INTERVAL_MILLIS;
        checker = connectivityChecker;
    }

    @Override
    public final void start() {
        // The first run waits the full 10 000 ms. With fixed delay, each later run starts 10 s
        // after the previous one finishes. A schedule from an earlier start is cancelled first.
        if (future != null) {
            future.cancel(false);
        }
        future = scheduler.scheduleWithFixedDelay(task, delayMillis, delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void stop() {
        if (future != null) {
            // cancel(false) lets a report already running finish. Clearing the field makes a
            // second stop skip the cancel, but the inactive report is still sent on each stop
            // while connected.
            future.cancel(false);
            future = null;
        }

        if (checker.check()) {
            (new ActivityReporter()).report(false);
        }

    }
}
