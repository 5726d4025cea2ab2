package im.getsocial.sdk.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import im.getsocial.sdk.min.ActivitiesContract;
import im.getsocial.sdk.min.ContentPresenter;
import im.getsocial.sdk.min.ContentWindow;
import im.getsocial.sdk.min.InviteChannelAdapter;
import im.getsocial.sdk.min.InvitesContent;
import im.getsocial.sdk.min.UiContent;

import java.util.Arrays;

/**
 * The UI's start: the activity feed in a window over the host Activity, once the SDK is started.
 */
public final class FeedWindow {
    private FeedWindow() {
    }

    /**
     * Opens the global feed, only its posts with one of the hashtags if any are given, read-only
     * (no input, no like buttons, on its comments too) if asked. The listener decides on each UI
     * action before it runs; null proceeds with all of them. The returned presenter switches the
     * window to the invite channels (showInvites) and back (showFeeds); the channel listener hears
     * the channel picked there, and the state listener hears the window open and close. The
     * window hides while the host is stopped and closes when it is destroyed.
     */
    public static ContentPresenter open(Activity activity, UiAction.Listener listener, InviteChannelAdapter.ChannelClickListener channelListener, ViewStateListener stateListener, boolean readOnly, String... hashtags) {
        ContentPresenter presenter = new ContentPresenter(new ContentWindow.Model(activity));
        presenter.bind(new UiContent.Session(ActivitiesContract.createFeed(ActivitiesContract.GLOBAL_FEED, Arrays.asList(hashtags), readOnly, listener), new InvitesContent(channelListener)), stateListener);
        activity.getApplication().registerActivityLifecycleCallbacks(new HostWatcher(activity, presenter));
        return presenter;
    }

    /**
     * Follows the host Activity alone: stopped, the window is suspended; started, it is restored;
     * destroyed, every content stops, the window closes and the watcher unregisters.
     */
    private static final class HostWatcher implements Application.ActivityLifecycleCallbacks {
        private final Activity host;
        private final ContentPresenter presenter;

        HostWatcher(Activity host, ContentPresenter presenter) {
            this.host = host;
            this.presenter = presenter;
        }

        public final void onActivityStarted(Activity activity) {
            if (activity == host) {
                presenter.restoreIfNeeded();
            }
        }

        public final void onActivityStopped(Activity activity) {
            if (activity == host) {
                presenter.suspend();
            }
        }

        public final void onActivityDestroyed(Activity activity) {
            if (activity == host) {
                presenter.closeAll();
                presenter.getModel().close();
                host.getApplication().unregisterActivityLifecycleCallbacks(this);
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
    }
}
