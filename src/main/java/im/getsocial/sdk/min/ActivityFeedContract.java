package im.getsocial.sdk.min;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.usermanagement.PublicUser;

/**
 * What the activity feed screens share.
 */
public final class ActivityFeedContract {
    private ActivityFeedContract() {
    }

    public abstract static class ActivityViewBase {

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
        }
    }
}
