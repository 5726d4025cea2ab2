/*
 * Declares the raw server calls behind the synchronous HadesApi. Every call except authenticateSdk
 * takes the session token first; authenticateSdk is the call whose response carries that token. A
 * call fails with HadesException when the server answers with an error code, or with IOException
 * on a transport problem. Calls that have no useful result declare Object.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.io.IOException;
import java.util.List;

/**
 * The wire calls of the server: one POST to <server URL>/<method name> each.
 */
public interface HadesService {
    SdkAuthResponse authenticateSdk(AuthRequest request) throws HadesException, IOException;

    AppOpenResponse processAppOpen(String token, AppOpenRequest request) throws HadesException, IOException;

    InviteProvidersResponse getInviteProviders(String token) throws HadesException, IOException;

    /**
     * The super properties go once with the whole batch, while each event carries its own
     * properties.
     */
    Object trackAnalyticsEvents(String token, HadesSuperProperties superProperties, List<HadesAnalyticsEvent> events) throws HadesException, IOException;

    PurchaseResponse validatePurchase(String token, byte[] data, byte[] signature, String productId, boolean close, boolean finish) throws HadesException, IOException;

    /**
     * Paging works as in HadesApi.getPosts: before names the post that the returned posts are
     * older than.
     */
    List<ActivityPost> getPosts(String token, String feed, String before, int limit) throws HadesException, IOException;

    ActivityPost createPost(String token, String feed, String text) throws HadesException, IOException;

    ActivityPost likePost(String token, String postId, boolean liked) throws HadesException, IOException;

    Object reportPost(String token, String postId, ReportingReason reason) throws HadesException, IOException;

    Object deletePost(String token, String postId) throws HadesException, IOException;

    List<PublicUser> findUsers(String token, UsersQuery query) throws HadesException, IOException;

    List<UserReference> getFriendsReferences(String token) throws HadesException, IOException;
}
