/*
 * Supplies the Executor that background work is handed to.
 */
package im.getsocial.sdk.min;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    Executor background();
}
