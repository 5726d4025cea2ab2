/*
 * Turns a creation time in Unix seconds into a relative text up to a week old, and into a medium
 * date in the default locale after that.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.sharedl10n.Localization;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats a post's time: how long ago within a week, the date after that.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String formatTime(long createdAt, Localization localization) {
        // A time in the future gives a negative age, which falls into "just now".
        long seconds = System.currentTimeMillis() / 1000 - createdAt;
        Localization.Strings strings = localization.strings();
        if (seconds < 60) {
            return strings.TimestampJustNow;
        } else if (seconds < 3600) {
            // Counts truncate: 119 seconds gives "1 min ago", and 7200 seconds gives "2 h ago".
            return String.format(strings.TimestampMinutes, seconds / 60);
        } else if (seconds < 86400) {
            return String.format(strings.TimestampHours, seconds / 3600);
        } else if (seconds < 7 * 86400) {
            return String.format(strings.TimestampDays, seconds / 86400);
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(createdAt * 1000));
    }

    public static String describe(String formattedTime) {
        return "Posted " + formattedTime;
    }
}
