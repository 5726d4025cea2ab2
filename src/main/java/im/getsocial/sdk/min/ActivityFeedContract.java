/*
 * Holds the base classes of a feed screen. ActivityViewBase builds and drives the Android views.
 * PresenterCallbacks is the UiContent that reacts to input and to model changes. Model loads,
 * posts, likes, reports and deletes the posts of one feed through the API in the background. The
 * presenter's constructor links the model back to it, and the view gets its host and presenter on
 * the first getView, so the window must show the content before view events flow. Loaded posts sit
 * in a Feed keyed by post id, and each change calls onPostsLoaded with the model's shown posts,
 * which a subclass may filter.
 */
package im.getsocial.sdk.min;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.internal.views.PlaceholderView;
import im.getsocial.sdk.usermanagement.PublicUser;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * What the activity feed screens share: a view, its presenter (a content of the UI window) and a
 * model over the posts of one feed on the server.
 */
public final class ActivityFeedContract {
    private ActivityFeedContract() {
    }

    /**
     * The host, presenter and content view are all null until attach, so context, host, findView,
     * the placeholder methods and hideKeyboard need attach to have run first.
     */
    public abstract static class ActivityViewBase {
        @Inject
        Localization localization;
        private ContentWindow.Model host;
        private PresenterCallbacks presenter;
        private View contentView;

        protected ActivityViewBase() {
            // This fills the @Inject fields such as localization, which subclasses read in
            // createContentView.
            Injector.inject(this);
        }

        /**
         * Builds the view once, in a FrameLayout of the window: the localization is set before
         * createContentView, and the event listener before setupViews.
         */
        final View attach(ContentWindow.Model host, PresenterCallbacks presenter) {
            // A later attach returns the view already built and keeps the first host and
            // presenter, ignoring the new ones.
            if (contentView == null) {
                this.host = host;
                this.presenter = presenter;
                // The FrameLayout is only passed as the container; the view that createContentView
                // returns is the one kept and returned.
                contentView = createContentView(new FrameLayout(host.getActivity()));
                // The listener comes from the presenter's factory, and is made once per view,
                // since this block runs only once.
                setActivityEventListener(presenter.createActivityEventListener());
                setupViews();
            }
            return contentView;
        }

        protected final Context context() {
            return host.getActivity();
        }

        protected final PresenterCallbacks presenter() {
            return presenter;
        }

        protected final ContentWindow.Model host() {
            return host;
        }

        protected final AlertDialog.Builder dialogBuilder() {
            return new AlertDialog.Builder(context());
        }

        protected final View contentView() {
            return contentView;
        }

        /**
         * A view of another type makes type.cast throw ClassCastException; when no view has the
         * id, cast passes the null through.
         */
        protected final <T extends View> T findView(int id, Class<T> type) {
            return type.cast(contentView.findViewById(id));
        }

        public abstract View createContentView(ViewGroup container);

        public abstract void setupViews();

        public abstract void setActivityEventListener(ActivityEventListener listener);

        public abstract void showPosts(List<ActivityPost> posts);

        public abstract void clearInput();

        public abstract void setInputEnabled(boolean enabled);

        /**
         * Puts the text in place of the word being typed in the input.
         */
        public abstract void completeInput(String text);

        public abstract void stopLoading();

        public abstract void scrollToLatest();

        public abstract void showReportDialog(ReportReasonListener listener);

        public abstract void showConfirmDialog(String title, ConfirmListener listener);

        public abstract void showMediaPreview(ActivityPost post);

        public abstract void updateMediaPreview(ActivityPost post);

        public abstract void dismissMediaPreview();

        public abstract void showUserItems(List<UserItem> items);

        public abstract void showSuggestions(List<Suggestion> items);

        public abstract void hideUserItems();

        public abstract void onSuggestionsLoaded();

        public abstract void removeStateView();

        public abstract void showBubbleLoading();

        public abstract void hideBubbleLoading();

        public abstract Feed<UserItem> getUserItemsFeed();

        public abstract Feed<Suggestion> getSuggestionsFeed();

        /**
         * The view's own empty state; none unless overridden.
         */
        public void showEmptyState() {
        }

        public void hideEmptyState() {
        }

        /**
         * Removes the placeholder that showPlaceholder put over the content.
         */
        public final void showContent() {
            // The cast requires the content view to be a ViewGroup; showPlaceholder has the same
            // requirement.
            PlaceholderView.hide((ViewGroup) contentView);
        }

        public final void showPlaceholder(String title, String message, String image) {
            PlaceholderView.show((ViewGroup) contentView, title, message, image);
        }

        public final void hideKeyboard() {
            ((InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }

        /**
         * The input takes no attachments, so there are none to reset.
         */
        public final void resetAttachments() {
        }

        /**
         * Every view can open comments.
         */
        public final boolean canOpenComments() {
            return true;
        }

        /**
         * What the user does to a post; each event does nothing unless overridden.
         */
        public static class ActivityEventListener {
            public void onLikeClicked(ActivityPost post) {
            }

            public void onMediaClicked(ActivityPost post) {
            }

            public void onCommentsClicked(ActivityPost post) {
            }

            public void onActionsClicked(ActivityPost post) {
            }

            public void onContentClicked(ActivityPost post) {
            }

            public void onUserClicked(PublicUser user) {
            }

            public void onDeleteRequested(ActivityPost post) {
            }

            public void onReportRequested(ActivityPost post) {
            }

            public void onFeedClicked(String feed) {
            }

            public void onHashtagClicked(String hashtag) {
            }
        }

        public interface ReportReasonListener {
            void onReasonSelected(ReportingReason reason);
        }

        public interface ConfirmListener {
            void onConfirmed();
        }
    }

    /**
     * The presenter: a content of the UI window, called back by its model.
     */
    public abstract static class PresenterCallbacks extends UiContent {
        private static final Logger LOG = LoggerFactory.getLogger(PresenterCallbacks.class);
        @Inject
        Localization localization;
        /**
         * Proceeds with every action unless replaced.
         */
        UiAction.Listener uiActionListener = new UiAction.Listener() {
            @Override
            public void onUiAction(UiAction action, UiAction.Pending pending) {
                pending.proceed();
            }
        };
        private final ActivityViewBase view;
        private final Model model;
        /**
         * This is true while the last typed word starts with "@". Search results that arrive after
         * the word has changed are then hidden rather than shown.
         */
        private boolean mentioning;
        /**
         * Its results show while a mention is typed, and hide once none match; the bubble shows
         * loading until they or an error arrive.
         */
        private final UserSearch userSearch = new UserSearch(new SearchListener<UserItem>() {
            @Override
            public void onResults(List<UserItem> users) {
                view.hideBubbleLoading();
                if (mentioning && !users.isEmpty()) {
                    view.showUserItems(users);
                } else {
                    view.hideUserItems();
                }
            }

            @Override
            public void onError(GetSocialException exception) {
                view.hideBubbleLoading();
                // The error goes to handleError, which only logs it unless a subclass overrides
                // it.
                handleError(exception);
            }
        }) {
            @Override
            protected void onSearching() {
                view.showBubbleLoading();
            }
        };

        protected PresenterCallbacks(ActivityViewBase view, Model model) {
            // Injection runs first so that localization is set. The model's back link is set last,
            // after the view and model are stored, because the model's replies call into both
            // through the presenter.
            Injector.inject(this);
            this.view = view;
            this.model = model;
            // A model reports to one presenter only: a second presenter built over the same model
            // takes over its callbacks.
            model.callbacks = this;
        }

        protected final ActivityViewBase view() {
            return view;
        }

        protected final Model model() {
            return model;
        }

        @Override
        final View getView(ContentWindow.Model host) {
            // The view is built on the first call only; later calls return the same view.
            return view.attach(host, this);
        }

        @Override
        protected final void onStart() {
            // onAttached runs before refresh, so a subclass can set itself up before the first
            // load is requested.
            onAttached();
            refresh();
        }

        @Override
        protected final void onStop() {
            // onPause comes before onDetached, so pausing happens while the content is still
            // attached.
            onPause();
            onDetached();
        }

        protected void onPause() {
        }

        public void onAttached() {
        }

        public void onDetached() {
        }

        /**
         * Posts the text to the feed once the UI action listener proceeds; the input waits
         * meanwhile.
         */
        public final void post(final String text) {
            handlePostAction(new UiAction.Pending() {
                @Override
                public void proceed() {
                    // Input is disabled before the request is sent; Model.post enables it again on
                    // both success and failure.
                    view.setInputEnabled(false);
                    model.post(text);
                }
            });
        }

        /**
         * This only logs. Overriding it changes how every Result failure in the model and every
         * user search error is shown.
         */
        void handleError(Throwable error) {
            LOG.error("Failed: " + error);
        }

        void openMedia(ActivityPost post) {
            view.showMediaPreview(post);
        }

        /**
         * The user's own post can be deleted, any other reported.
         */
        void openActions(ActivityPost post) {
            // The author's id is compared with the session's user id, and a match leads to the
            // delete confirmation instead of a report.
            if (post.getAuthor().getId().equals(Injector.get(SessionManager.class).getSession().userId)) {
                confirmDeleteActivity(post);
            } else {
                reportActivity(post);
            }
        }

        /**
         * There is no profile screen: the tap is ignored.
         */
        void openUserProfile(PublicUser user) {
        }

        void requestDelete(ActivityPost post) {
            confirmDeleteActivity(post);
        }

        /**
         * Shows the content over this one in the window; back returns here.
         */
        void open(UiContent content) {
            ((ContentPresenter) view.host().presenter).bind(new UiContent.Session(content, null), null);
        }

        /**
         * A word typed in the input: "@name" offers the users it matches, "#tag" the hashtags of
         * the loaded posts that it starts, ignoring case; any other word hides the offers.
         */
        public final void onWordTyped(String word) {
            // The hashtag suggestions are cleared on every word, so offers from an earlier word
            // never linger.
            Feed<Suggestion> hashtags = view.getSuggestionsFeed();
            hashtags.clear();
            if (word.startsWith("#")) {
                // For the word "#Gar" the prefix is "gar". A post with "#garden" yields the tag
                // "garden", which starts with that prefix, so Suggestion("garden") is added.
                String prefix = word.substring(1).toLowerCase(Locale.ROOT);
                for (ActivityPost post : model.feed().items()) {
                    Matcher tags = HashtagPatterns.HASHTAG_PATTERN.matcher(post.hasText() ? post.getText() : "");
                    while (tags.find()) {
                        String tag = tags.group().substring(1).toLowerCase(Locale.ROOT);
                        if (tag.startsWith(prefix)) {
                            // The key is the lower-cased tag, while the suggestion's name keeps
                            // the case of the match as written in the post, minus its first
                            // character.
                            hashtags.add(tag, new Suggestion(tags.group().substring(1)));
                        }
                    }
                }
            }
            // With no match the view only gets onSuggestionsLoaded; otherwise it gets the matching
            // list.
            if (hashtags.items().isEmpty()) {
                view.onSuggestionsLoaded();
            } else {
                view.showSuggestions(hashtags.items());
            }
            // The flag is set before the search starts so that onResults can test it. A word of
            // just "@" searches the empty string.
            mentioning = word.startsWith("@");
            if (mentioning) {
                userSearch.search(word.substring(1));
            } else {
                view.hideUserItems();
            }
        }

        public final void onUserItemSelected(UserItem item) {
            // The trailing space ends the completed word, so typing continues after it;
            // onSuggestionSelected does the same for hashtags.
            view.completeInput("@" + item.getDisplayName() + " ");
        }

        public final void onSuggestionSelected(Suggestion suggestion) {
            view.completeInput("#" + suggestion.getName() + " ");
        }

        protected abstract void handlePostAction(UiAction.Pending pending);

        protected abstract ActivityViewBase.ActivityEventListener createActivityEventListener();

        protected abstract void reportActivity(ActivityPost post);

        protected abstract void confirmDeleteActivity(ActivityPost post);

        /**
         * Loads from the newest post. The model replaces the whole feed only when the reply
         * arrives.
         */
        public void refresh() {
            model().refresh();
        }

        /**
         * Loads the page of posts older than the last one loaded.
         */
        public void loadMore() {
            model().loadMore();
        }

        public void scrollToLatest() {
            view().scrollToLatest();
        }

        public void hideLoading() {
            view().stopLoading();
        }

        public abstract void onActivityPosted();

        public abstract void onPostsLoaded(List<ActivityPost> posts);

        public abstract void onLoadFailed(GetSocialException exception);
    }

    /**
     * The posts of one feed on the server, newest first, in pages; it tells its presenter what
     * changed.
     */
    public static class Model extends ApiBase {
        /**
         * A reply of exactly this many posts sets hasMore. A feed of exactly 20 posts therefore
         * needs one more request, which returns an empty page, to learn that it has ended.
         */
        static final int PAGE_SIZE = 20;
        final String feedId;
        private final Feed<ActivityPost> feed = new Feed<>();
        private boolean hasMore;
        /**
         * This is set by the presenter's constructor. Every reply uses it, so the model must be
         * given to a presenter before any call is made.
         */
        PresenterCallbacks callbacks;

        public Model(String feedId) {
            Injector.inject(this);
            this.feedId = feedId;
        }

        public final Feed<ActivityPost> feed() {
            return feed;
        }

        /**
         * True when the last page was full, so older posts may follow.
         */
        boolean hasMore() {
            return hasMore;
        }

        /**
         * The posts of the feed that the screen shows.
         */
        List<ActivityPost> shown() {
            return feed.items();
        }

        public final void refresh() {
            load(null);
        }

        public final void loadMore() {
            List<ActivityPost> posts = feed.items();
            // The oldest loaded post's id is the cursor. With posts p1 to p20 loaded, the next
            // page is requested before p20; with none loaded, this is the same as refresh.
            load(posts.isEmpty() ? null : posts.get(posts.size() - 1).getId());
        }

        private void load(final String before) {
            executeAsync(getApi().getPosts(feedId, before, PAGE_SIZE), new Callback<List<ActivityPost>>() {
                @Override
                public void onSuccess(List<ActivityPost> posts) {
                    // A null cursor means a refresh. The old posts are dropped only when the reply
                    // succeeds, so a failed refresh keeps them on screen.
                    if (before == null) {
                        feed.clear();
                    }
                    for (ActivityPost post : posts) {
                        feed.add(post.getId(), post);
                    }
                    hasMore = posts.size() == PAGE_SIZE;
                    // On both success and failure, hideLoading runs before the presenter hears the
                    // result.
                    callbacks.hideLoading();
                    callbacks.onPostsLoaded(shown());
                }

                @Override
                public void onFailure(GetSocialException exception) {
                    callbacks.hideLoading();
                    callbacks.onLoadFailed(exception);
                }
            });
        }

        public final void post(String text) {
            executeAsync(getApi().createPost(feedId, text), new Result<ActivityPost>() {
                @Override
                public void onSuccess(ActivityPost post) {
                    // Input is enabled again before the feed changes, and on failure as well.
                    callbacks.view().setInputEnabled(true);
                    // The new post goes to the front, matching the newest-first order.
                    feed.addFirst(post.getId(), post);
                    callbacks.onActivityPosted();
                    callbacks.onPostsLoaded(shown());
                    callbacks.scrollToLatest();
                }

                @Override
                public void onFailure(GetSocialException exception) {
                    callbacks.view().setInputEnabled(true);
                    // Then the shared failure handling in Result reports the error to the
                    // presenter.
                    super.onFailure(exception);
                }
            });
        }

        /**
         * The feed shows the like at once; the server's answer then replaces the post.
         */
        public final void setLiked(ActivityPost post, boolean liked) {
            // The change is shown at once: withLikedByMe adjusts the count, so a post with 4 likes
            // that the user had not liked shows 5 likes and liked.
            update(post.withLikedByMe(liked));
            executeAsync(getApi().likePost(post.getId(), liked), new Result<ActivityPost>() {
                @Override
                public void onSuccess(ActivityPost post) {
                    update(post);
                }
            });
        }

        private void update(ActivityPost post) {
            // Only posts still in the feed are replaced, so a reply for a post that was deleted
            // meanwhile changes nothing.
            if (feed.find(post.getId()) != null) {
                feed.add(post.getId(), post);
                callbacks.onPostsLoaded(shown());
            }
        }

        public final void report(ActivityPost post, ReportingReason reason) {
            // Success changes nothing in the feed; only a failure is reported.
            executeAsync(getApi().reportPost(post.getId(), reason), new Result<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
            });
        }

        public final void delete(final ActivityPost post) {
            executeAsync(getApi().deletePost(post.getId()), new Result<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // The post is removed only after the server confirms; on failure it stays
                    // shown.
                    feed.remove(post.getId());
                    callbacks.onPostsLoaded(shown());
                }
            });
        }

        /**
         * A failure goes to the presenter's error handling.
         */
        private abstract class Result<T> implements Callback<T> {
            /**
             * Used by post, like, report and delete; load passes its own callback, which reports
             * failures through onLoadFailed instead.
             */
            @Override
            public void onFailure(GetSocialException exception) {
                callbacks.handleError(exception);
            }
        }
    }
}
