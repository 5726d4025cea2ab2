/*
 * The comments screen is an abstract view that adds a post header, a load-more toggle and
 * scroll-to-comment, plus presenter callbacks that reuse the activity feed presenter. Those
 * callbacks run over a Model keyed by the post id. On attach the header shows the post with a
 * PostListener. Each load reverses the loaded order, sets load-more from the model, and may scroll
 * to a requested comment. Likes wait for a uiActionListener Pending. Deletes and reports go to the
 * model, and deleting the post itself leaves the screen.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.internal.views.ActivityContainerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The comments screen of a post: its comments are the feed named by the post's id, shown oldest
 * first under the post.
 */
public final class CommentsContract {
    private CommentsContract() {
    }

    public abstract static class CommentsViewBase extends ActivityFeedContract.ActivityViewBase {
        public abstract void showActivityPost(ActivityPost post);

        public abstract void setHeaderEventListener(ActivityContainerView.OnActivityEventListener listener);

        public abstract void setLoadMoreVisible(boolean visible);

        public abstract void scrollToComment(String commentId);
    }

    public static class CommentsPresenterCallbacks extends ActivityFeedContract.PresenterCallbacks {
        /**
         * Not final: a like on the header post replaces it with the returned copy, and the header
         * is rebuilt from it.
         */
        private ActivityPost post;
        /**
         * Cleared after the first scroll, so later loads keep the user's position.
         */
        private String commentId;

        /**
         * Read-only hides the input; once loaded, the list scrolls to the comment with commentId
         * unless it is null.
         */
        public CommentsPresenterCallbacks(ActivityPost post, boolean readOnly, String commentId) {
            super(new CommentsView(readOnly), new ActivityFeedContract.Model(post.getId()));
            this.post = post;
            this.commentId = commentId;
        }

        /**
         * Narrows view() to CommentsViewBase; the cast holds only if the view given to super is
         * one.
         */
        private CommentsViewBase commentsView() {
            return (CommentsViewBase) view();
        }

        @Override
        public final String getTitle() {
            return localization.strings().CommentsTitle;
        }

        @Override
        public final String getName() {
            return "comments";
        }

        @Override
        public final void onAttached() {
            showHeader();
        }

        /**
         * Runs on attach and again after a header like, so the header always reflects the current
         * post field.
         */
        private void showHeader() {
            commentsView().showActivityPost(post);
            // A fresh PostListener each time, built over the post as it is at this moment.
            commentsView().setHeaderEventListener(new FeedAdapter.PostListener(post, createActivityEventListener()));
        }

        @Override
        protected final void handlePostAction(UiAction.Pending pending) {
            // A post on this screen is a comment, so it goes out as POST_COMMENT.
            uiActionListener.onUiAction(UiAction.POST_COMMENT, pending);
        }

        @Override
        protected final ActivityFeedContract.ActivityViewBase.ActivityEventListener createActivityEventListener() {
            return new ActivityFeedContract.ActivityViewBase.ActivityEventListener() {
                @Override
                public void onLikeClicked(final ActivityPost liked) {
                    // Nothing changes until the listener calls proceed on this Pending.
                    uiActionListener.onUiAction(UiAction.LIKE_COMMENT, new UiAction.Pending() {
                        @Override
                        public void proceed() {
                            // Toggle: the new state is the opposite of what the clicked item
                            // shows.
                            model().setLiked(liked, !liked.isLikedByMe());
                            // The feed's copy is looked up after setLiked so the preview gets that
                            // copy.
                            ActivityPost shown = model().feed().find(liked.getId());
                            // The post above the comments is not in their feed: it is shown
                            // liked here.
                            if (shown == null) {
                                // withLikedByMe's result replaces the field, so later header
                                // rebuilds and likes start from the flipped state.
                                post = post.withLikedByMe(!liked.isLikedByMe());
                                showHeader();
                                shown = post;
                            }
                            // shown is never null here: it is either the feed copy or the updated
                            // header post.
                            view().updateMediaPreview(shown);
                        }
                    });
                }

                @Override
                public void onMediaClicked(ActivityPost post) {
                    openMedia(post);
                }

                @Override
                public void onActionsClicked(ActivityPost post) {
                    openActions(post);
                }

                @Override
                public void onHashtagClicked(String hashtag) {
                    // Opens the global feed with this single hashtag, keeping this screen's
                    // read-only mode.
                    open(ActivitiesContract.createFeed(ActivitiesContract.GLOBAL_FEED, Collections.singletonList(hashtag), ((CommentsView) view()).readOnly, uiActionListener));
                }
            };
        }

        @Override
        protected final void reportActivity(final ActivityPost comment) {
            view().showReportDialog(new ActivityFeedContract.ActivityViewBase.ReportReasonListener() {
                @Override
                public void onReasonSelected(ReportingReason reason) {
                    // The report goes to the model only after a reason is picked; closing the
                    // dialog without a pick sends nothing.
                    model().report(comment, reason);
                }
            });
        }

        /**
         * The post itself, deleted from its header, takes the comments screen with it.
         */
        @Override
        protected final void confirmDeleteActivity(final ActivityPost comment) {
            // Comparing ids tells the header post from a comment; this picks the dialog text and
            // whether the screen is left afterwards.
            final boolean isPost = comment.getId().equals(post.getId());
            view().showConfirmDialog(isPost ? localization.strings().DeleteActivity : localization.strings().DeleteComment, new ActivityFeedContract.ActivityViewBase.ConfirmListener() {
                @Override
                public void onConfirmed() {
                    // Delete first, then close any media preview, and only then navigate back for
                    // the post.
                    model().delete(comment);
                    view().dismissMediaPreview();
                    if (isPost) {
                        view().host().presenter.onBackPressed();
                    }
                }
            });
        }

        @Override
        public final void onActivityPosted() {
            // Runs after a successful post, so the typed comment is cleared only then.
            view().clearInput();
        }

        @Override
        public final void onPostsLoaded(List<ActivityPost> posts) {
            // Copy before reversing so the caller's list stays as it was; for example [c3, c2, c1]
            // becomes [c1, c2, c3].
            List<ActivityPost> oldestFirst = new ArrayList<>(posts);
            Collections.reverse(oldestFirst);
            view().showPosts(oldestFirst);
            // Load-more follows the model's hasMore after every load.
            commentsView().setLoadMoreVisible(model().hasMore());
            if (commentId != null) {
                commentsView().scrollToComment(commentId);
                commentId = null;
            }
        }

        @Override
        public final void onLoadFailed(GetSocialException exception) {
            // Load errors go to the shared handleError of the feed callbacks.
            handleError(exception);
        }
    }
}
