/*
 * Binds each ActivityPost in the adapter's list to an ActivityContainerView row and sends the
 * row's taps, together with their post, to one listener shared by the whole feed. Rows are reused,
 * so readOnly and the line limit are applied only when a row is created, while the post and its
 * listener are replaced on every bind. The class is abstract, so it is used through a subclass.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.internal.views.ActivityContainerView;

import java.util.List;

/**
 * The rows of a feed: each an ActivityContainerView whose taps reach the event listener with its
 * post. Read-only rows have no like button.
 */
abstract class FeedAdapter extends ArrayAdapter<ActivityPost> {
    private final ActivityFeedContract.ActivityViewBase.ActivityEventListener listener;
    private final boolean readOnly;

    FeedAdapter(Context context, List<ActivityPost> posts, ActivityFeedContract.ActivityViewBase.ActivityEventListener listener, boolean readOnly) {
        // Resource id 0 is passed because getView builds its rows in code and never inflates a
        // layout.
        super(context, 0, posts);
        this.listener = listener;
        this.readOnly = readOnly;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityContainerView row = (ActivityContainerView) convertView;
        if (row == null) {
            row = new ActivityContainerView(getContext());
            row.setMaxLines(100);
            if (readOnly) {
                row.hideLikeButton();
            }
        }
        ActivityPost post = getItem(position);
        row.setActivityPost(post);
        // A new listener on every bind, so that a recycled row reports taps for its current post
        // and not for the post it showed before.
        row.setActivityEventListener(new PostListener(post, listener));
        return row;
    }

    /**
     * Carries a post view's taps to the listener, with the post.
     */
    static final class PostListener extends ActivityContainerView.OnActivityEventListener {
        /**
         * The post bound when the listener was made; its taps keep reporting this post even if the
         * adapter's list changes afterwards.
         */
        private final ActivityPost post;
        private final ActivityFeedContract.ActivityViewBase.ActivityEventListener listener;

        PostListener(ActivityPost post, ActivityFeedContract.ActivityViewBase.ActivityEventListener listener) {
            this.post = post;
            this.listener = listener;
        }

        @Override
        public final void onLikeClicked() {
            listener.onLikeClicked(post);
        }

        @Override
        public final void onMediaClicked() {
            listener.onMediaClicked(post);
        }

        @Override
        public final void onCommentsClicked() {
            listener.onCommentsClicked(post);
        }

        /**
         * As in the media viewer, the likes count opens the post itself.
         */
        @Override
        public final void onLikesClicked() {
            listener.onContentClicked(post);
        }

        @Override
        public final void onMoreClicked() {
            // The more button asks for the post's actions.
            listener.onActionsClicked(post);
        }

        @Override
        public final void onTextClicked() {
            // Tapping the text opens the post itself, as a tap on the likes count does.
            listener.onContentClicked(post);
        }

        @Override
        public final void onAvatarClicked() {
            // An avatar tap reports the post's author instead of the post.
            listener.onUserClicked(post.getAuthor());
        }

        @Override
        public final void onHashtagClicked(String hashtag) {
            // A hashtag tap passes only the tag text, without its post.
            listener.onHashtagClicked(hashtag);
        }
    }
}
