/*
 * Fills in or chooses texts from a Localization by count or query.
 */
package im.getsocial.sdk.sharedl10n;

/**
 * Picks the singular or plural text for a count.
 */
public final class LocalizationAdapter {
    private LocalizationAdapter() {
    }

    public static String comments(Localization localization, int count) {
        // Zero and negative counts get the plural: 0 gives "comments", 1 gives "comment".
        return count == 1 ? localization.strings().Comment : localization.strings().Comments;
    }

    public static String noResults(Localization localization, String query) {
        // With the default title, the query "cats" gives "No results for cats".
        return String.format(localization.strings().ActivityNoResultsPlaceholderTitle, query);
    }

    public static String likes(Localization localization, int count) {
        return count == 1 ? localization.strings().Like : localization.strings().Likes;
    }
}
