package im.getsocial.sdk.activities;

import java.util.ArrayList;
import java.util.List;

/**
 * One post of an activity feed, as the server sends it. Two posts are equal when they have the
 * same id, counts and liked state, so a changed count or like makes a view re-render.
 */
public class ActivityPost implements Cloneable {
    private String id;
    private String text;
    private long createdAt;
    private PostAuthor author;
    private int commentsCount;
    private int likesCount;
    private boolean likedByMe;
    private List<Mention> mentions = new ArrayList<>();
    private String imageUrl;
    private String videoUrl;
    private String buttonTitle;
    private String buttonAction;

    public final String getId() {
        return id;
    }

    /**
     * Seconds since the epoch.
     */
    public final long getCreatedAt() {
        return createdAt;
    }

    public final PostAuthor getAuthor() {
        return author;
    }

    public final int getCommentsCount() {
        return commentsCount;
    }

    public final int getLikesCount() {
        return likesCount;
    }

    public final boolean isLikedByMe() {
        return likedByMe;
    }

    public final boolean hasText() {
        return text != null && !text.isEmpty();
    }

    public final String getText() {
        return text;
    }

    public final List<Mention> getMentions() {
        return mentions;
    }

    public final boolean hasImage() {
        return imageUrl != null;
    }

    public final boolean hasVideo() {
        return videoUrl != null;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final boolean hasButton() {
        return buttonTitle != null;
    }

    public final String getButtonTitle() {
        return buttonTitle;
    }

    public final String getButtonAction() {
        return buttonAction;
    }

    /**
     * A copy as liked or not by the current user, its likes count changed to match.
     */
    public final ActivityPost withLikedByMe(boolean liked) {
        try {
            ActivityPost copy = (ActivityPost) clone();
            copy.likesCount += (liked ? 1 : 0) - (likedByMe ? 1 : 0);
            copy.likedByMe = liked;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ActivityPost)) {
            return false;
        }
        ActivityPost post = (ActivityPost) other;
        return id.equals(post.id) && commentsCount == post.commentsCount && likesCount == post.likesCount
                && likedByMe == post.likedByMe;
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }
}
