package im.getsocial.sdk.min;

import im.getsocial.sdk.Callback;

/**
 * Base of the API facades: the session's ApiClient, and tasks run in the background with their
 * result called back on the main thread.
 */
public abstract class ApiBase {
    @Inject
    ComponentRegistry componentRegistry;

    protected final ApiClient getApi() {
        return componentRegistry.get(ApiComponent.class).getClient();
    }

    protected final <T> void executeAsync(Task<T> task, final Callback<T> callback) {
        task.observeOn(Schedulers.newThread()).subscribeOn(Schedulers.mainThread()).subscribe(new Consumer<T>() {
            public void accept(T value) {
                callback.onSuccess(value);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable error) {
                callback.onFailure(ExceptionMapper.map(error));
            }
        });
    }
}
