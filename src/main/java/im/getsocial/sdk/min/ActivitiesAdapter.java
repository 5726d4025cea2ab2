/*
 * A feed adapter for the feed screen's post rows. It only passes the view's read-only flag on to
 * FeedAdapter.
 */
package im.getsocial.sdk.min;

import android.content.Context;

import im.getsocial.sdk.activities.ActivityPost;

import java.util.List;

/**
 * The post rows of the feed screen.
 */
final class ActivitiesAdapter extends FeedAdapter {
    ActivitiesAdapter(ActivitiesView view, Context context, List<ActivityPost> posts, ActivityFeedContract.ActivityViewBase.ActivityEventListener listener) {
        super(context, posts, listener, view.readOnly);
    }
}
