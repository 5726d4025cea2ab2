package im.getsocial.sdk.invites;

import java.util.Map;

/**
 * How the app was reached: the invite token, who invited, the link's parameters, and whether this
 * is the first match of the invite for this user.
 */
public final class ReferralData {
    public String token;
    public String referrerUserId;
    public Map<String, String> linkParams;
    public boolean firstMatch;
}
