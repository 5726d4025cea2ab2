package im.getsocial.sdk.ui;

import android.app.Activity;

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
     * Opens the global feed, only its posts with one of the hashtags if any are given. The
     * listener decides on each UI action before it runs; null proceeds with all of them. The
     * returned presenter switches the window to the invite channels (showInvites) and back
     * (showFeeds); the channel listener hears the channel picked there, and the state listener
     * hears the window open and close.
     */
    public static ContentPresenter open(Activity activity, UiAction.Listener listener, InviteChannelAdapter.ChannelClickListener channelListener, ViewStateListener stateListener, String... hashtags) {
        ContentPresenter presenter = new ContentPresenter(new ContentWindow.Model(activity));
        presenter.bind(new UiContent.Session(ActivitiesContract.createFeed(ActivitiesContract.GLOBAL_FEED, Arrays.asList(hashtags), listener), new InvitesContent(channelListener)), stateListener);
        return presenter;
    }
}
