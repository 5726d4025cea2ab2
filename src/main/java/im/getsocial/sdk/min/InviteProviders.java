package im.getsocial.sdk.min;

import im.getsocial.sdk.invites.InviteChannel;

import java.util.List;

/**
 * The app's enabled invite providers, in the server's order.
 */
public final class InviteProviders {
    public final List<InviteChannel> providers;

    InviteProviders(List<InviteChannel> providers) {
        this.providers = providers;
    }
}
