package im.getsocial.sdk.min;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.usermanagement.PublicUser;

import java.util.List;

/**
 * Adds the users the server found to the user search and reports its results again; a cancelled
 * task only adds them.
 */
final class FindUsersCallback implements Callback<List<PublicUser>> {
    private final SearchRunnable task;
    private final String query;

    FindUsersCallback(SearchRunnable task, String query) {
        this.task = task;
        this.query = query;
    }

    @Override
    public final void onSuccess(List<PublicUser> users) {
        UserSearch search = (UserSearch) task.search;
        for (PublicUser user : users) {
            search.addUser(user);
        }
        if (!task.isCancelled()) {
            search.report(query);
        }
    }

    @Override
    public final void onFailure(GetSocialException exception) {
        if (!task.isCancelled()) {
            ((UserSearch) task.search).listener.onError(exception);
        }
    }
}
