package im.getsocial.sdk.min;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.util.List;
import java.util.Locale;

/**
 * The first run loads friend references into the local items and then searches again; later runs
 * query users by display name on the server.
 */
public class UserSearch extends SearchBase
{

    boolean friendsLoaded;
    final SearchListener listener;

    public UserSearch(SearchListener searchlistener)
    {
        friendsLoaded = false;
        listener = searchlistener;
    }

    // Matches when the name or any of its words starts with the query, ignoring case.
    @Override
    protected final boolean matches(Object obj, String s)
    {
        obj = ((UserItem)obj).getDisplayName().toLowerCase(Locale.getDefault());
        // Both sides are lowercased in the default locale. Example: "Anna Lee" matches "le"
        // through its second word.
        s = s.toLowerCase(Locale.getDefault());
        if (((String) (obj)).startsWith(s))
        {
            return true;
        }
        String[] words = ((String) (obj)).split(" ");
        for (String word : words)
        {
            if (word.trim().startsWith(s))
            {
                return true;
            }
        }
        return false;
    }

    public final void addItem(UserItem useritem)
    {
        addItem(((Object) (useritem)));
    }

    public final void addUser(PublicUser publicuser)
    {
        // Excluded users and the current user are never added.
        if (!(new im.getsocial.sdk.usermanagement.PublicUserCheck(publicuser)).isExcluded())
        {
            if (publicuser.getId().equals(GetSocial.User.getId()))
            {
                return;
            }
            addItem(((Object) (new UserItem(publicuser))));
        }
    }

    public final void addUser(UserReference userreference)
    {
        // Friend references skip only the current user; no exclusion check applies here.
        if (userreference.getId().equals(GetSocial.User.getId()))
        {
            return;
        } else
        {
            addItem(((Object) (new UserItem(userreference))));
            return;
        }
    }

    @Override
    protected final SearchRunnable createRunnable(String s)
    {
        return new UserSearchTask(s);
    }

    @Override
    protected final void onResults(List list)
    {
        listener.onResults(list);
    }

    class UserSearchTask extends SearchRunnable
    {

        private final String query;

        @Override
        public void run()
        {
            if (friendsLoaded)
            {
                String s = query;
                // The server lookup returns at most 20 users.
                GetSocial.findUsers(UsersQuery.usersByDisplayName(s).withLimit(20), new FindUsersCallback(this, s));
                return;
            } else
            {
                final String s1 = query;
                GetSocial.User.getFriendsReferences(new Callback() {

                    @Override
                    public void onSuccess(Object obj)
                    {
                        List list = (List)obj;
                        // Set even if the task was cancelled, so friends are fetched only until
                        // one load succeeds. A failure leaves it false, and the next search
                        // retries.
                        friendsLoaded = true;
                        for (UserReference userreference : (List<UserReference>)list)
                        {
                            UserSearch.this.addUser(userreference);
                        }
                        // A cancelled task still adds the friends but neither reruns the search
                        // nor reports errors.
                        if (!isCancelled())
                        {
                            UserSearch.this.search(s1);
                        }
                    }

                    @Override
                    public void onFailure(GetSocialException getsocialexception)
                    {
                        if (!isCancelled())
                        {
                            listener.onError(getsocialexception);
                        }
                    }
                });
                return;
            }
        }

        UserSearchTask(String s)
        {
            query = s;
        }
    }

}
