/*
 * Each method captures its arguments and returns a Task whose source makes the matching HadesApi
 * call when subscribed, then emits that one result and completes. Building the Task does not call
 * HadesApi; the call runs inside the source's subscribe, on whatever thread the Task subscribes
 * on. Every public method goes through task, so all of them share this emit-then-complete
 * behaviour.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.util.List;

/**
 * The session's asynchronous API: each call is a Task over the server call.
 */
public class ApiClient {
    /**
     * The one HadesApi that every Task from this client calls.
     */
    private final HadesApi hadesApi;

    /**
     * Package-private; ApiClientFactory builds it with the injected HadesApi.
     */
    ApiClient(HadesApi hadesApi) {
        this.hadesApi = hadesApi;
    }

    /**
     * The arguments, both flags included, go to HadesApi unchanged.
     */
    public final Task<PurchaseResponse> validatePurchase(final byte[] data, final byte[] signature, final String productId, final boolean close, final boolean finish) {
        return task(new Producer<PurchaseResponse>() {
            @Override
            public PurchaseResponse apply(Object value) {
                return hadesApi.validatePurchase(data, signature, productId, close, finish);
            }
        });
    }

    public final Task<InviteProviders> getInviteProviders() {
        return task(new Producer<InviteProviders>() {
            @Override
            public InviteProviders apply(Object value) {
                return hadesApi.getInviteProviders();
            }
        });
    }

    /**
     * feed, before and limit are passed as given; no check or default is applied here.
     */
    public final Task<List<ActivityPost>> getPosts(final String feed, final String before, final int limit) {
        return task(new Producer<List<ActivityPost>>() {
            @Override
            public List<ActivityPost> apply(Object value) {
                return hadesApi.getPosts(feed, before, limit);
            }
        });
    }

    public final Task<ActivityPost> createPost(final String feed, final String text) {
        return task(new Producer<ActivityPost>() {
            @Override
            public ActivityPost apply(Object value) {
                return hadesApi.createPost(feed, text);
            }
        });
    }

    /**
     * liked is passed as given, so the caller picks the state to send.
     */
    public final Task<ActivityPost> likePost(final String postId, final boolean liked) {
        return task(new Producer<ActivityPost>() {
            @Override
            public ActivityPost apply(Object value) {
                return hadesApi.likePost(postId, liked);
            }
        });
    }

    /**
     * Void tasks emit null as their single value, then complete.
     */
    public final Task<Void> reportPost(final String postId, final ReportingReason reason) {
        return task(new Producer<Void>() {
            @Override
            public Void apply(Object value) {
                hadesApi.reportPost(postId, reason);
                return null;
            }
        });
    }

    public final Task<Void> deletePost(final String postId) {
        return task(new Producer<Void>() {
            @Override
            public Void apply(Object value) {
                hadesApi.deletePost(postId);
                return null;
            }
        });
    }

    /**
     * The query object is handed over by reference; it is not copied.
     */
    public final Task<List<PublicUser>> findUsers(final UsersQuery query) {
        return task(new Producer<List<PublicUser>>() {
            @Override
            public List<PublicUser> apply(Object value) {
                return hadesApi.findUsers(query);
            }
        });
    }

    public final Task<List<UserReference>> getFriendsReferences() {
        return task(new Producer<List<UserReference>>() {
            @Override
            public List<UserReference> apply(Object value) {
                return hadesApi.getFriendsReferences();
            }
        });
    }

    /**
     * The Producer's argument is unused; apply is only ever given null.
     */
    private static <T> Task<T> task(final Producer<T> call) {
        return Task.create(new Source<Observer<? super T>>() {
            public void subscribe(Observer<? super T> observer) {
                // If apply throws, neither onNext nor onComplete runs here; what the subscriber
                // sees then depends on Task.
                observer.onNext(call.apply(null));
                observer.onComplete();
            }
        });
    }
}
