/*
 * Holds one changeable set of UI texts per instance, starting from English defaults; strings()
 * returns the same object each time, so a change to one of its fields shows in every later read.
 */
package im.getsocial.sdk.sharedl10n;

/**
 * The UI's texts.
 */
public class Localization {
    private final Strings strings = new Strings();

    public final Strings strings() {
        return strings;
    }

    /**
     * Every field is public and not final, so texts can be replaced one by one.
     */
    public static class Strings {
        /**
         * Singular and plural pairs: LocalizationAdapter uses the singular only for a count of
         * exactly 1.
         */
        public String Comment = "comment";
        public String Comments = "comments";
        public String Like = "like";
        public String Likes = "likes";
        public String TimestampJustNow = "just now";
        /**
         * These three take one %d, filled by TimeFormatter with a long count; a replacement must
         * keep exactly that placeholder.
         */
        public String TimestampMinutes = "%d min ago";
        public String TimestampHours = "%d h ago";
        public String TimestampDays = "%d d ago";
        public String CommentsTitle = "Comments";
        public String CommentsPostPlaceholder = "Write a comment";
        public String CommentsMoreCommentsButton = "Show older comments";
        public String DeleteComment = "Delete comment";
        public String ReportAsSpam = "Report as spam";
        public String ReportAsInappropriate = "Report as inappropriate";
        public String CancelButton = "Cancel";
        public String InvitesTitle = "Invite friends";
        public String ActivityTitle = "Activities";
        public String ActivityPostPlaceholder = "Say something";
        public String ActivityAllNoActivitiesPlaceholderTitle = "No activities yet";
        public String ActivityAllNoActivitiesPlaceholderMessage = "Be the first to post";
        /**
         * Takes one %s, filled with the search query by LocalizationAdapter.noResults.
         */
        public String ActivityNoResultsPlaceholderTitle = "No results for %s";
        public String ActivityReported = "Thanks, the post was reported";
        public String DeleteActivity = "Delete activity";
        public String PullDownToRefresh = "Pull down to refresh";
        public String ReleaseToRefresh = "Release to refresh";
        public String PullUpToLoadMore = "Pull up to load more";
        public String ReleaseToLoadMore = "Release to load more";
        public String ConnectionLostTitle = "Connection lost";
        public String ConnectionLostMessage = "Check your connection and pull to try again";
    }
}
