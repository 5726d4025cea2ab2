package im.getsocial.sdk.min;

import java.util.regex.Pattern;

public final class HashtagPatterns {
    /**
     * A '#' followed by letters, digits or underscores.
     */
    public static final Pattern HASHTAG_PATTERN = Pattern.compile("#[\\p{L}\\p{N}_]+");

    private HashtagPatterns() {
    }
}
