package im.getsocial.sdk.min;

import java.util.List;

/**
 * The app's enabled invite providers, in the server's order.
 */
public final class InviteProviders {
    public final List<Provider> providers;

    InviteProviders(List<Provider> providers) {
        this.providers = providers;
    }

    public static final class Provider {
        public String channelId;
        public String name;
        public String iconImageUrl;
    }
}
