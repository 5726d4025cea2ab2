package im.getsocial.sdk.min;

import android.content.Context;

import im.getsocial.sdk.activities.ActivityPost;

import java.util.List;

/**
 * The comment rows.
 */
class CommentsAdapter extends FeedAdapter {
    CommentsAdapter(CommentsView view, Context context, List<ActivityPost> posts, ActivityFeedContract.ActivityViewBase.ActivityEventListener listener) {
        super(context, posts, listener, view.readOnly);
    }
}
