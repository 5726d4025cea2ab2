/*
 * Drives an activity feed screen: it turns model results into view states, routes the view's taps
 * through a UI action listener or dialogs, and refreshes the feed on a timer. Load results arrive
 * from the model through onPostsLoaded and onLoadFailed. User events come in through
 * ActivityCallbacks, where likes and comment opening are handed to uiActionListener as pending
 * actions, and a like changes the model only when that action proceeds. Auto-refresh runs while
 * the screen is resumed or attached and stops on pause or detach; because each start first stops
 * the previous schedule, these calls may arrive in any order.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.usermanagement.PublicUser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ActivityPresenter extends ActivitiesContract.ActivitiesPresenterCallbacks {
    /**
     * One background thread runs timed refreshes one at a time, off the main thread, so
     * model().refresh is called from this thread. Each start of the refreshes gets its own, which
     * their stop shuts down.
     */
    private ScheduledExecutorService executor;
    /**
     * Passed on to every feed opened from here, so a read-only feed leads only to read-only feeds.
     */
    final boolean readOnly;
    /**
     * Non-null only while a schedule is running; stopAutoRefresh uses it as that flag.
     */
    private ScheduledFuture<?> refreshTask;

    public ActivityPresenter(ActivitiesContract.ActivitiesViewBase view, ActivitiesContract.ActivitiesModel model, boolean readOnly) {
        super(view, model);
        this.readOnly = readOnly;
    }

    /**
     * Opens the feed, or this feed filtered by the hashtag, over this content, read-only if this
     * feed is.
     */
    final void openFeed(String feed) {
        open(ActivitiesContract.createFeed(feed, Collections.<String>emptyList(), readOnly, uiActionListener));
    }

    final void openHashtag(String hashtag) {
        // Keeps the current feed id and filters it by the single clicked hashtag, so tapping
        // "cats" opens this feed restricted to ["cats"].
        open(ActivitiesContract.createFeed(model().feedId, Collections.singletonList(hashtag), readOnly, uiActionListener));
    }

    @Override
    public final String getTitle() {
        return localization.strings().ActivityTitle;
    }

    @Override
    public final String getName() {
        return "activities";
    }

    @Override
    protected final void handlePostAction(UiAction.Pending pending) {
        // Posting is handed to the listener under POST_ACTIVITY, together with the pending action.
        uiActionListener.onUiAction(UiAction.POST_ACTIVITY, pending);
    }

    @Override
    protected final ActivityFeedContract.ActivityViewBase.ActivityEventListener createActivityEventListener() {
        return new ActivityCallbacks();
    }

    /**
     * The confirmation is shown before the report is sent, for either reason. Cancelling the
     * dialog sends nothing.
     */
    @Override
    protected final void reportActivity(final ActivityPost post) {
        view().showReportDialog(new ActivityFeedContract.ActivityViewBase.ReportReasonListener() {
            @Override
            public final void onReasonSelected(ReportingReason reason) {
                ((ActivitiesContract.ActivitiesViewBase) ActivityPresenter.this.view()).showReportConfirmation();
                ActivityPresenter.this.model().report(post, reason);
            }
        });
    }

    @Override
    protected final void confirmDeleteActivity(final ActivityPost post) {
        view().showConfirmDialog(localization.strings().DeleteActivity, new ActivityFeedContract.ActivityViewBase.ConfirmListener() {
            @Override
            public final void onConfirmed() {
                // Dismissing the preview after the delete keeps a preview of the deleted post from
                // staying open; the dismiss does nothing when no preview is showing.
                ActivityPresenter.this.model().delete(post);
                ActivityPresenter.this.view().dismissMediaPreview();
            }
        });
    }

    @Override
    protected final void onResume() {
        // Paired with onPause, so the timer runs only while the screen is resumed.
        startAutoRefresh();
    }

    @Override
    protected final void onPause() {
        stopAutoRefresh();
    }

    @Override
    public final void refresh() {
        // The same model call the timer makes, but run on the caller's thread.
        model().refresh();
    }

    @Override
    public final void loadMore() {
        model().loadMore();
    }

    @Override
    public final void onDetached() {
        // Paired with onAttached, so detaching also stops the timer.
        stopAutoRefresh();
    }

    @Override
    public final void onAttached() {
        startAutoRefresh();
    }

    @Override
    public final void scrollToLatest() {
        view().scrollToLatest();
    }

    @Override
    public final void hideLoading() {
        view().stopLoading();
    }

    @Override
    public final void onPostsLoaded(List<ActivityPost> activityPosts) {
        // The empty branch leaves making the content visible to the view's showEmptyState.
        if (activityPosts.isEmpty()) {
            view().showEmptyState();
        } else {
            view().showContent();
            view().hideEmptyState();
        }
        // Runs for empty lists too, so rows from an earlier load are cleared.
        view().showPosts(activityPosts);
    }

    @Override
    public final void onLoadFailed(GetSocialException exception) {
        handleError(exception);

        // The placeholder appears only when no posts are held, so a failed refresh leaves loaded
        // posts on screen.
        if (model().feed().items().isEmpty()) {
            view().showPlaceholder(
                    localization.strings().ConnectionLostTitle,
                    localization.strings().ConnectionLostMessage,
                    ThemeProvider.getInstance().getTheme().getElements().getNoNetworkPlaceholder().getImage()
            );
        }
    }

    @Override
    public final void onActivityPosted() {
        view().hideKeyboard();
        view().clearInput();
        view().resetAttachments();
    }

    // Reloads the feed every 30 seconds.
    private void startAutoRefresh() {
        // Stopping first means two starts in a row, such as onAttached followed by onResume, never
        // leave two executors running.
        stopAutoRefresh();
        executor = Executors.newSingleThreadScheduledExecutor();
        // The first run comes 30 seconds after the start and then every 30 seconds. Runs happen on
        // the executor's single thread and never overlap; a run that takes too long delays the
        // next one.
        refreshTask = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                ActivityPresenter.this.model().refresh();
            }
        }, 30L, 30L, TimeUnit.SECONDS);
    }

    private void stopAutoRefresh() {
        if (refreshTask != null) {
            // cancel(true) may interrupt a refresh in progress, and shutdown ends the thread.
            // Clearing refreshTask makes a second stop do nothing.
            refreshTask.cancel(true);
            executor.shutdown();
            refreshTask = null;
        }
    }

    /**
     * The listener given to the views. Each callback forwards to the presenter or to
     * uiActionListener.
     */
    private final class ActivityCallbacks extends ActivityFeedContract.ActivityViewBase.ActivityEventListener {
        @Override
        public final void onLikeClicked(final ActivityPost post) {
            ActivityPresenter.this.uiActionListener.onUiAction(UiAction.LIKE_ACTIVITY, new UiAction.Pending() {
                @Override
                public void proceed() {
                    // Flips the current like state. The preview is then refreshed with the feed's
                    // entry for the same id, so it shows the model's copy and not the tapped
                    // object.
                    ActivityPresenter.this.model().setLiked(post, !post.isLikedByMe());
                    ActivityPresenter.this.view()
                            .updateMediaPreview(ActivityPresenter.this.model().feed().find(post.getId()));
                }
            });
        }

        @Override
        public final void onMediaClicked(ActivityPost post) {
            ActivityPresenter.this.openMedia(post);
        }

        @Override
        public final void onCommentsClicked(ActivityPost post) {
            // Comments open only if the view allows it. A tap on the content follows the same
            // path.
            if (ActivityPresenter.this.view().canOpenComments()) {
                ActivityPresenter.this.uiActionListener.onUiAction(UiAction.OPEN_COMMENTS, new OpenCommentsPending(ActivityPresenter.this, post));
            }
        }

        @Override
        public final void onActionsClicked(ActivityPost post) {
            ActivityPresenter.this.openActions(post);
        }

        @Override
        public final void onContentClicked(ActivityPost post) {
            if (ActivityPresenter.this.view().canOpenComments()) {
                ActivityPresenter.this.uiActionListener.onUiAction(UiAction.OPEN_COMMENTS, new OpenCommentsPending(ActivityPresenter.this, post));
            }
        }

        @Override
        public final void onUserClicked(PublicUser user) {
            ActivityPresenter.this.openUserProfile(user);
        }

        @Override
        public final void onDeleteRequested(ActivityPost post) {
            ActivityPresenter.this.requestDelete(post);
        }

        @Override
        public final void onReportRequested(ActivityPost post) {
            ActivityPresenter.this.reportActivity(post);
        }

        @Override
        public final void onFeedClicked(String feedName) {
            ActivityPresenter.this.openFeed(feedName);
        }

        @Override
        public final void onHashtagClicked(String hashtagName) {
            ActivityPresenter.this.openHashtag(hashtagName);
        }
    }
}
