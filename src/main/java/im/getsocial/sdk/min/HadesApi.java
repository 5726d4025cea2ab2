package im.getsocial.sdk.min;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.util.List;
import java.util.Map;

/**
 * The SDK's server calls, synchronous; failures are GetSocialExceptions.
 */
public interface HadesApi {
    AuthResult authenticateSdk(AuthParams params);

    ReferralData processAppOpen(AppOpenData appOpenData, boolean firstLaunch, Map<ReferrerSource, Map<String, String>> referrerData, Map<String, String> customData);

    InviteProviders getInviteProviders();

    void trackAnalyticsEvents(AnalyticsProperties properties, List<AnalyticsEvent> events);

    PurchaseResponse validatePurchase(byte[] data, byte[] signature, String productId, boolean close, boolean finish);

    /**
     * The posts of a feed, newest first: the newest ones, or those older than the post before.
     * A post's comments are the feed named by its id.
     */
    List<ActivityPost> getPosts(String feed, String before, int limit);

    ActivityPost createPost(String feed, String text);

    ActivityPost likePost(String postId, boolean liked);

    void reportPost(String postId, ReportingReason reason);

    void deletePost(String postId);

    List<PublicUser> findUsers(UsersQuery query);

    /**
     * The session user's friends.
     */
    List<UserReference> getFriendsReferences();
}
