/*
 * Accepts actions to execute and a release call, both left to implementations.
 */
package im.getsocial.sdk.min;

public interface Worker {
    void execute(Action action);

    void release();
}
