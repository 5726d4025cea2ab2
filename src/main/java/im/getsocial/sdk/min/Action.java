package im.getsocial.sdk.min;

/**
 * A unit of work, run by a Worker or an executor.
 */
public abstract class Action implements Runnable {
    public abstract void run();
}
