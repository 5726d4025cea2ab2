/*
 * Start and stop hooks for an object with a running phase.
 */
package im.getsocial.sdk.min;

public interface Lifecycle {
    void start();

    void stop();
}
