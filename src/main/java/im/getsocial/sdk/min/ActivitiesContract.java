package im.getsocial.sdk.min;

import android.widget.Toast;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.UiAction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The activity feed screen: the posts of a feed, newest first, or only those with one of the
 * given hashtags.
 */
public final class ActivitiesContract {
    /**
     * The feed of every post of the app.
     */
    public static final String GLOBAL_FEED = "global";

    private ActivitiesContract() {
    }

    /**
     * The feed screen over the feed, filtered by the hashtags unless there are none, read-only
     * (no input, no like buttons, on its comments too) if asked; a null listener proceeds with
     * every action.
     */
    public static UiContent createFeed(String feed, List<String> hashtags, boolean readOnly, UiAction.Listener listener) {
        ActivityPresenter presenter = new ActivityPresenter(new ActivitiesView(readOnly, hashtags), new ActivitiesModel(feed, hashtags), readOnly);
        if (listener != null) {
            presenter.uiActionListener = listener;
        }
        return presenter;
    }

    public abstract static class ActivitiesViewBase extends ActivityFeedContract.ActivityViewBase {
        public final void showReportConfirmation() {
            Toast.makeText(context(), localization.strings().ActivityReported, Toast.LENGTH_SHORT).show();
        }
    }

    public static class ActivitiesModel extends ActivityFeedContract.Model {
        private final List<String> hashtags;

        public ActivitiesModel(String feed, List<String> hashtags) {
            super(feed);
            this.hashtags = hashtags;
        }

        @Override
        List<ActivityPost> shown() {
            List<ActivityPost> shown = new ArrayList<>();
            for (ActivityPost post : feed().items()) {
                boolean match = hashtags.isEmpty();
                Matcher tags = HashtagPatterns.HASHTAG_PATTERN.matcher(post.hasText() ? post.getText() : "");
                while (!match && tags.find()) {
                    match = hashtags.contains(tags.group().substring(1));
                }
                if (match) {
                    shown.add(post);
                }
            }
            return shown;
        }
    }

    public abstract static class ActivitiesPresenterCallbacks extends ActivityFeedContract.PresenterCallbacks {
        protected ActivitiesPresenterCallbacks(ActivitiesViewBase view, ActivitiesModel model) {
            super(view, model);
        }
    }
}
