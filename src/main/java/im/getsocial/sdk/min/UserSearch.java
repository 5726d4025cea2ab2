/*
 * User search built on SearchBase, where items are UserItem wrappers and a query matches by name
 * prefix. The first task run fetches the current user's friends, adds them as items and then
 * searches again; once friends are loaded, each run asks GetSocial.findUsers for up to 20 users by
 * display name through FindUsersCallback. Results reach the SearchListener through onResults, and
 * the friendsLoaded flag is shared by every task of this instance.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.PublicUserCheck;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.util.List;
import java.util.Locale;

public class UserSearch extends SearchBase
{

    /**
     * Set only after a successful friends fetch and never cleared; a failed fetch leaves it false
     * so the next run tries again.
     */
    boolean friendsLoaded;
    final SearchListener listener;

    public UserSearch(SearchListener listener)
    {
        friendsLoaded = false;
        this.listener = listener;
    }

    // Matches when the name or any of its words starts with the query, ignoring case.
    @Override
    protected final boolean matches(Object item, String query)
    {
        // Every add method here stores a UserItem, which this cast relies on; both sides are
        // lowercased in the default locale.
        String name = ((UserItem) item).getDisplayName().toLowerCase(Locale.getDefault());
        query = query.toLowerCase(Locale.getDefault());
        if (name.startsWith(query))
        {
            return true;
        }
        // Word check: for "Jane Doe" the query "do" fails the full-name test but matches the word
        // "doe".
        String[] words = name.split(" ");
        for (String word : words)
        {
            if (word.trim().startsWith(query))
            {
                return true;
            }
        }
        return false;
    }

    public final void addItem(UserItem item)
    {
        addItem((Object) item);
    }

    public final void addUser(PublicUser user)
    {
        // Users that PublicUserCheck excludes, and the current user, are not added.
        if (!new PublicUserCheck(user).isExcluded())
        {
            if (user.getId().equals(GetSocial.User.getId()))
            {
                return;
            }
            addItem((Object) new UserItem(user));
        }
    }

    public final void addUser(UserReference friend)
    {
        // Friend references skip only the current user; no exclusion check applies to them.
        if (friend.getId().equals(GetSocial.User.getId()))
        {
            return;
        } else
        {
            addItem((Object) new UserItem(friend));
            return;
        }
    }

    @Override
    protected final SearchRunnable createRunnable(String query)
    {
        return new UserSearchTask(query);
    }

    @Override
    protected final void onResults(List results)
    {
        listener.onResults(results);
    }

    class UserSearchTask extends SearchRunnable
    {

        private final String query;

        @Override
        public void run()
        {
            // Branches on friendsLoaded: search the server directly, or load friends first and
            // rerun the search.
            if (friendsLoaded)
            {
                GetSocial.findUsers(UsersQuery.usersByDisplayName(query).withLimit(20), new FindUsersCallback(this, query));
                return;
            } else
            {
                GetSocial.User.getFriendsReferences(new Callback<List<UserReference>>() {

                    @Override
                    public void onSuccess(List<UserReference> friends)
                    {
                        // Set before re-searching so the rerun takes the findUsers branch instead
                        // of fetching friends again.
                        friendsLoaded = true;
                        for (UserReference friend : friends)
                        {
                            UserSearch.this.addUser(friend);
                        }
                        // Friends are added even if this task was cancelled; only the follow-up
                        // search, and on failure the error report, are skipped then.
                        if (!isCancelled())
                        {
                            UserSearch.this.search(query);
                        }
                    }

                    @Override
                    public void onFailure(GetSocialException error)
                    {
                        if (!isCancelled())
                        {
                            listener.onError(error);
                        }
                    }
                });
                return;
            }
        }

        UserSearchTask(String query)
        {
            this.query = query;
        }
    }

}
