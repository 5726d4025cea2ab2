package im.getsocial.sdk.ui;

import android.app.Activity;

import im.getsocial.sdk.min.ActivitiesContract;
import im.getsocial.sdk.min.ContentPresenter;
import im.getsocial.sdk.min.ContentWindow;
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
     * listener decides on each UI action before it runs; null proceeds with all of them.
     */
    public static void open(Activity activity, UiAction.Listener listener, String... hashtags) {
        new ContentPresenter(new ContentWindow.Model(activity))
                .bind(new UiContent.Session(ActivitiesContract.createFeed("global", Arrays.asList(hashtags), listener), null), null);
    }
}
