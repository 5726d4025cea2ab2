package im.getsocial.sdk.invites;

/**
 * A channel that invites go through, as the server lists it for the app.
 */
public final class InviteChannel {
    private String channelId;
    private String name;
    private String iconImageUrl;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return name;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }
}
