/*
 * Groups the styles of every UI element, one field per @ThemeProperty key, and WidgetTheme holds
 * it as its "elements" entry. Callers reach a style through WidgetTheme.getElements() and then a
 * getter here. For example, InviteChannelAdapter reads entityName, listItem and
 * inviteChannelsIcons this way to style each invite row. Each getter returns its field as stored,
 * which is null when nothing has assigned it. Many elements share one style type, so elements of
 * the same kind, such as buttons, placeholders and panels, expose the same set of properties.
 */
package im.getsocial.sdk.min;

public class ActivityTheme {

    /**
     * WindowStyle sizes the window with SizeSpec values, which may hold either a number or the
     * fit-parent keyword.
     */
    @ThemeProperty(value = "window")
    WindowStyle window;

    @ThemeProperty(value = "header")
    HeaderStyle header;

    @ThemeProperty(value = "title")
    TextElementStyle title;

    /**
     * The back, close, more, action, like, post, load-more and invite-friends buttons all use
     * AssetButtonStyle. Each one therefore has its own per-state background images, insets, text
     * offsets and margins.
     */
    @ThemeProperty(value = "back-button")
    AssetButtonStyle backButton;

    @ThemeProperty(value = "close-button")
    AssetButtonStyle closeButton;

    /**
     * ContentStyle pairs four margins with a text style key and implements MarginStyle like the
     * button styles.
     */
    @ThemeProperty(value = "content")
    ContentStyle content;

    /**
     * InviteChannelAdapter applies this element's text style to every invite channel name it
     * shows.
     */
    @ThemeProperty(value = "entity-name")
    TextElementStyle entityName;

    @ThemeProperty(value = "timestamp")
    TextElementStyle timestamp;

    @ThemeProperty(value = "more-button")
    AssetButtonStyle moreButton;

    @ThemeProperty(value = "link")
    TextElementStyle link;

    /**
     * The badge, the loading indicator and every placeholder below share ImageElementStyle.
     */
    @ThemeProperty(value = "verified-account-badge")
    ImageElementStyle verifiedAccountBadge;

    @ThemeProperty(value = "activity-action-button")
    AssetButtonStyle activityActionButton;

    @ThemeProperty(value = "overscroll")
    TextElementStyle overscroll;

    @ThemeProperty(value = "placeholder-title")
    TextElementStyle placeholderTitle;

    @ThemeProperty(value = "placeholder-content")
    TextElementStyle placeholderContent;

    /**
     * Uses ButtonStyle, a different type from the AssetButtonStyle used by the other buttons, so it
     * has a different set of properties.
     */
    @ThemeProperty(value = "input-field")
    ButtonStyle inputField;

    /**
     * The activity input bar, the comment input bar, the activity comment and the expanded media
     * toolbar all share PanelStyle.
     */
    @ThemeProperty(value = "activity-input-bar")
    PanelStyle activityInputBar;

    @ThemeProperty(value = "comment-input-bar")
    PanelStyle commentInputBar;

    /**
     * AvatarStyle gives the default image, the border size and colour, and the corner radius for
     * user avatars.
     */
    @ThemeProperty(value = "avatar")
    AvatarStyle avatar;

    @ThemeProperty(value = "like-button")
    AssetButtonStyle likeButton;

    @ThemeProperty(value = "post-button")
    AssetButtonStyle postButton;

    @ThemeProperty(value = "divider")
    DividerStyle divider;

    @ThemeProperty(value = "activity-comment")
    PanelStyle activityComment;

    @ThemeProperty(value = "load-more-button")
    AssetButtonStyle loadMoreButton;

    @ThemeProperty(value = "invite-friends-button")
    AssetButtonStyle inviteFriendsButton;

    @ThemeProperty(value = "loading-indicator")
    ImageElementStyle loadingIndicator;

    @ThemeProperty(value = "no-network-placeholder")
    ImageElementStyle noNetworkPlaceholder;

    @ThemeProperty(value = "no-activity-placeholder")
    ImageElementStyle noActivityPlaceholder;

    @ThemeProperty(value = "no-search-results-placeholder")
    ImageElementStyle noSearchResultsPlaceholder;

    /**
     * InviteChannelAdapter colours rows from this style: row 0 uses bg-color-even, row 1 uses
     * bg-color-odd, and so on alternating.
     */
    @ThemeProperty(value = "list-item")
    ListItemStyle listItem;

    @ThemeProperty(value = "badge")
    BadgeStyle badge;

    /**
     * ActivityImageStyle adds the video play, pause and overlay settings to the aspect ratio,
     * radius and default image.
     */
    @ThemeProperty(value = "activity-image")
    ActivityImageStyle activityImage;

    @ThemeProperty(value = "activity-not-found-placeholder")
    ImageElementStyle activityNotFoundPlaceholder;

    /**
     * SegmentBarStyle holds separate normal and selected background colours and text styles, plus
     * the border settings.
     */
    @ThemeProperty(value = "segment-bar")
    SegmentBarStyle segmentBar;

    @ThemeProperty(value = "no-friends-placeholder")
    ImageElementStyle noFriendsPlaceholder;

    @ThemeProperty(value = "notification-icon-comment")
    ImageElementStyle notificationIconComment;

    @ThemeProperty(value = "notification-icon-like")
    ImageElementStyle notificationIconLike;

    /**
     * NotificationItemStyle separates the background colours of read and unread items.
     */
    @ThemeProperty(value = "notification-list-item")
    NotificationItemStyle notificationListItem;

    /**
     * Maps an invite channel id to an image reference. InviteChannelAdapter uses the entry when
     * one exists and otherwise loads the channel's own icon URL.
     */
    @ThemeProperty(value = "invite-channels-icons")
    PropertyMap inviteChannelsIcons;

    @ThemeProperty(value = "invite-provider-placeholder")
    ImageElementStyle inviteProviderPlaceholder;

    @ThemeProperty(value = "expanded-media-toolbar")
    PanelStyle expandedMediaToolbar;

    public final WindowStyle getWindow() {
        return window;
    }

    public final HeaderStyle getHeader() {
        return header;
    }

    public final TextElementStyle getTitle() {
        return title;
    }

    public final AssetButtonStyle getBackButton() {
        return backButton;
    }

    public final AssetButtonStyle getCloseButton() {
        return closeButton;
    }

    public final ContentStyle getContent() {
        return content;
    }

    public final TextElementStyle getEntityName() {
        return entityName;
    }

    public final TextElementStyle getTimestamp() {
        return timestamp;
    }

    public final AssetButtonStyle getMoreButton() {
        return moreButton;
    }

    public final TextElementStyle getLink() {
        return link;
    }

    public final ImageElementStyle getVerifiedAccountBadge() {
        return verifiedAccountBadge;
    }

    public final AssetButtonStyle getActivityActionButton() {
        return activityActionButton;
    }

    public final TextElementStyle getOverscroll() {
        return overscroll;
    }

    public final TextElementStyle getPlaceholderTitle() {
        return placeholderTitle;
    }

    public final TextElementStyle getPlaceholderContent() {
        return placeholderContent;
    }

    public final ButtonStyle getInputField() {
        return inputField;
    }

    public final PanelStyle getActivityInputBar() {
        return activityInputBar;
    }

    public final PanelStyle getCommentInputBar() {
        return commentInputBar;
    }

    public final AvatarStyle getAvatar() {
        return avatar;
    }

    public final AssetButtonStyle getLikeButton() {
        return likeButton;
    }

    public final DividerStyle getDivider() {
        return divider;
    }

    public final PanelStyle getActivityComment() {
        return activityComment;
    }

    public final AssetButtonStyle getLoadMoreButton() {
        return loadMoreButton;
    }

    public final AssetButtonStyle getPostButton() {
        return postButton;
    }

    public final ImageElementStyle getLoadingIndicator() {
        return loadingIndicator;
    }

    public final ImageElementStyle getNoNetworkPlaceholder() {
        return noNetworkPlaceholder;
    }

    public final ImageElementStyle getNoActivityPlaceholder() {
        return noActivityPlaceholder;
    }

    public final ImageElementStyle getNoSearchResultsPlaceholder() {
        return noSearchResultsPlaceholder;
    }

    public final ListItemStyle getListItem() {
        return listItem;
    }

    public final ActivityImageStyle getActivityImage() {
        return activityImage;
    }

    public final ImageElementStyle getActivityNotFoundPlaceholder() {
        return activityNotFoundPlaceholder;
    }

    public final PropertyMap getInviteChannelsIcons() {
        return inviteChannelsIcons;
    }

}
