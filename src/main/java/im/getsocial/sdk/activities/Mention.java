package im.getsocial.sdk.activities;

/**
 * A mention in a post's text: the range [startIndex, endIndex) it covers, its type ("user" for a
 * user) and the mentioned user's id.
 */
public class Mention {
    private int startIndex;
    private int endIndex;
    private String type;
    private String userId;

    public final int getStartIndex() {
        return startIndex;
    }

    public final int getEndIndex() {
        return endIndex;
    }

    public final String getType() {
        return type;
    }

    public final String getUserId() {
        return userId;
    }
}
