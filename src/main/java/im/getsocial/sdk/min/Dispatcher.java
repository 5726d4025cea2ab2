/*
 * Takes runnables to run later, optionally after a delay in milliseconds.
 */
package im.getsocial.sdk.min;

public interface Dispatcher {
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);
}
