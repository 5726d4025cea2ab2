package im.getsocial.sdk.invites;

/**
 * A channel that invites go through, as the server lists it for the app.
 */
public final class InviteChannel {
    private String channelId;
    private String name;
    private String iconImageUrl;

    public final String getChannelId() {
        return channelId;
    }

    public final String getChannelName() {
        return name;
    }

    public final String getIconImageUrl() {
        return iconImageUrl;
    }
}
