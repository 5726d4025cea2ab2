package im.getsocial.sdk.min;

import java.util.List;

public final class InviteProvidersResponse {
    List<InviteProviders.Provider> providers;
}
