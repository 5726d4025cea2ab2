/*
 * FeedAdapter for comments: it reuses the feed row as an ActivityContainerView and hides that
 * row's comments control.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.internal.views.ActivityContainerView;

import java.util.List;

/**
 * The comment rows, which have no comments counter.
 */
class CommentsAdapter extends FeedAdapter {
    CommentsAdapter(CommentsView view, Context context, List<ActivityPost> posts, ActivityFeedContract.ActivityViewBase.ActivityEventListener listener) {
        // Only the view's readOnly flag is taken; the CommentsView itself is not kept.
        super(context, posts, listener, view.readOnly);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only while FeedAdapter rows are ActivityContainerView instances.
        ActivityContainerView row = (ActivityContainerView) super.getView(position, convertView, parent);
        row.hideComments();
        return row;
    }
}
