package im.getsocial.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import im.getsocial.sdk.min.ApiBase;
import im.getsocial.sdk.min.AppActiveUseCase;
import im.getsocial.sdk.min.Clock;
import im.getsocial.sdk.min.Configuration;
import im.getsocial.sdk.min.ExecutorProvider;
import im.getsocial.sdk.min.HadesApi;
import im.getsocial.sdk.min.HadesClient;
import im.getsocial.sdk.min.InitSdkUseCase;
import im.getsocial.sdk.min.InitStateMachine;
import im.getsocial.sdk.min.Injector;
import im.getsocial.sdk.min.KeyValueStorage;
import im.getsocial.sdk.min.Lifecycle;
import im.getsocial.sdk.min.Logger;
import im.getsocial.sdk.min.LoggerFactory;
import im.getsocial.sdk.min.PeriodicTimer;
import im.getsocial.sdk.min.Scope;
import im.getsocial.sdk.min.SdkInitializer;
import im.getsocial.sdk.min.SessionManager;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's start. The host app calls init once with its Context: the app id and the server URL
 * come from its manifest's meta-data "im.getsocial.sdk.AppId" and "im.getsocial.sdk.HadesUrl".
 */
public final class GetSocial {
    private static final Logger LOG = LoggerFactory.getLogger(GetSocial.class);

    private GetSocial() {
    }

    /**
     * The listener hears how each attempt ends: success once the SDK is ready, on the main thread
     * (open the UI then), or the failure that a retry follows.
     */
    public static synchronized void init(Context context, final CompletionCallback listener) {
        // Bound on the first call only: a repeat call, such as from a host activity created
        // again, keeps the running SDK's parts.
        if (!Injector.isBound(Context.class)) {
            final Application application = (Application) context.getApplicationContext();
            final ExecutorService background = Executors.newCachedThreadPool();
            Injector.bind(Context.class, application);
            Injector.bind(KeyValueStorage.class, new KeyValueStorage(application.getSharedPreferences("getsocial", Context.MODE_PRIVATE)));
            Injector.bind(Configuration.class, new Configuration(application));
            Injector.bind(Clock.class, new Clock() {
                public long now() {
                    return System.currentTimeMillis();
                }
            });
            Injector.bind(ExecutorProvider.class, new ExecutorProvider() {
                public Executor background() {
                    return background;
                }
            });
            Injector.bind(Lifecycle.class, PeriodicTimer.class);
            Injector.bind(HadesApi.class, HadesClient.class);
            application.registerActivityLifecycleCallbacks(new ForegroundWatcher(background));
        }
        if (Injector.get(InitStateMachine.class).getState(Scope.SESSION) != InitStateMachine.State.NOT_INITIALIZED) {
            // Answered by the use case: success at once, or the state error while initializing.
            new InitSdkUseCase().execute(null, listener);
            return;
        }
        Injector.get(SdkInitializer.class).initialize(new SdkInitializer.InitCallback() {
            public void invoke(final CompletionCallback callback) {
                new InitSdkUseCase().execute(null, new CompletionCallback() {
                    public void onSuccess() {
                        callback.onSuccess();
                        listener.onSuccess();
                    }

                    public void onFailure(GetSocialException exception) {
                        callback.onFailure(exception);
                        listener.onFailure(exception);
                    }
                });
            }
        });
    }

    /**
     * Finds the users the query matches on the server; the callback runs on the main thread.
     */
    public static void findUsers(UsersQuery query, Callback<List<PublicUser>> callback) {
        new Users().findUsers(query, callback);
    }

    /**
     * The current user.
     */
    public static final class User {
        private User() {
        }

        public static String getId() {
            return Injector.get(SessionManager.class).getSession().getUserId();
        }

        /**
         * The user's friends; the callback runs on the main thread.
         */
        public static void getFriendsReferences(Callback<List<UserReference>> callback) {
            new Users().getFriendsReferences(callback);
        }
    }

    /**
     * Runs the session API's user calls in the background.
     */
    private static final class Users extends ApiBase {
        Users() {
            Injector.inject(this);
        }

        void findUsers(UsersQuery query, Callback<List<PublicUser>> callback) {
            executeAsync(getApi().findUsers(query), callback);
        }

        void getFriendsReferences(Callback<List<UserReference>> callback) {
            executeAsync(getApi().getFriendsReferences(), callback);
        }
    }

    private static boolean isInitialized() {
        return Injector.get(InitStateMachine.class).getState(Scope.SESSION) == InitStateMachine.State.INITIALIZED;
    }

    /**
     * The app comes back to the foreground when an activity starts after its last one stopped (a
     * launch is none); an initialized SDK then rebuilds and refreshes its session in the background.
     * An activity started before init is not held, so its stop ends the foreground if no held one
     * is left.
     */
    private static final class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {
        private final Executor background;
        private final Set<Activity> started = Collections.newSetFromMap(new ConcurrentHashMap<Activity, Boolean>());
        private boolean stopped;

        ForegroundWatcher(Executor background) {
            this.background = background;
        }

        public final void onActivityStarted(Activity activity) {
            if (started.add(activity) && started.size() == 1 && stopped && isInitialized()) {
                background.execute(new Runnable() {
                    public void run() {
                        new AppActiveUseCase().execute(new CompletionCallback() {
                            public void onSuccess() {
                                LOG.log("App active: session refreshed");
                            }

                            public void onFailure(GetSocialException exception) {
                                LOG.error("App active failed: " + exception);
                            }
                        });
                        // Back in the background before it finished: its restart of the lifecycle
                        // is undone.
                        if (started.isEmpty()) {
                            Injector.get(Lifecycle.class).stop();
                        }
                    }
                });
            }
        }

        /**
         * The app goes to the background when its last activity stops: the heartbeat stops and
         * reports inactive until the app comes back.
         */
        public final void onActivityStopped(Activity activity) {
            started.remove(activity);
            stopped = started.isEmpty();
            if (stopped && isInitialized()) {
                Injector.get(Lifecycle.class).stop();
            }
        }

        public final void onActivityCreated(Activity activity, Bundle state) {
        }

        public final void onActivityResumed(Activity activity) {
        }

        public final void onActivityPaused(Activity activity) {
        }

        public final void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public final void onActivityDestroyed(Activity activity) {
        }
    }
}
