/*
 * Runs UserSearch against the server that SdkTestCase starts, recording each report as a list of
 * display names and each failure as its error code. One query can give several reports, one after
 * another, each growing the last. For this reason tests wait for a report count before comparing.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class UserSearchTest extends SdkTestCase {
    private final List<List<String>> results = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final UserSearch search = new UserSearch(new SearchListener<UserItem>() {
        public void onResults(List<UserItem> items) {
            List<String> names = new ArrayList<>();
            for (UserItem item : items) {
                names.add(item.getDisplayName());
            }
            results.add(names);
        }

        public void onError(GetSocialException exception) {
            errors.add(exception.getErrorCode());
        }
    });

    /**
     * Only Lee and Bob are friends; the current user and the empty-named user never appear in any
     * expected result.
     */
    private void startWithUsers() throws InterruptedException {
        startSdk();
        server.setDisplayName(GetSocial.User.getId(), "Annie Me");
        server.setDisplayName("u-lee", "Lee Anders");
        server.setDisplayName("u-bob", "Bob Stone");
        server.setDisplayName("u-andrew", "Andrew Hill");
        server.setDisplayName("u-bobby", "bobby");
        server.setDisplayName("u-nameless", "");
        server.addFriends(GetSocial.User.getId(), "u-lee");
        server.addFriends(GetSocial.User.getId(), "u-bob");
    }

    @Test
    public void searchMatchesFriendsFirstThenFindsOthersOnTheServerButNeverMeOrExcludedUsers() throws Exception {
        startWithUsers();

        // "an" gives three reports: an empty one, friend Lee Anders (a word starting with "An"),
        // then Lee with Andrew Hill added.
        search.search("an");
        await(() -> results.size() == 3);
        assertEquals(List.of(List.of(), List.of("Lee Anders"), List.of("Lee Anders", "Andrew Hill")), results);

        // An empty query lists everyone else with a non-empty name, friends first, as the fifth
        // report.
        search.search("");
        await(() -> results.size() == 5);
        assertEquals(List.of("Lee Anders", "Bob Stone", "Andrew Hill", "bobby"), results.get(4));

        // With sessions cleared, the server answers error 202, which reaches onError.
        server.expireSessions();
        search.search("x");
        await(() -> errors.equals(List.of(202)));
    }

    @Test
    public void aNewerSearchCancelsTheReportsOfTheOlderAndMatchesCaseAndWordStartsOnly() throws Exception {
        startWithUsers();

        search.search("an");
        // "BO" replaces "an" at once, so Lee Anders is never reported; case is ignored, so both
        // Bob Stone and bobby match.
        search.search("BO");
        await(() -> results.size() == 4);
        // Gives any late reply of the replaced search time to arrive; the list must still be
        // unchanged.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(List.of(), List.of(), List.of("Bob Stone"), List.of("Bob Stone", "bobby")), results);

        // "st" starts the word "Stone", but "one" sits inside it, so it matches nothing. These two
        // reports come back without waiting.
        search.search("st");
        search.search("one");
        assertEquals(List.of(List.of("Bob Stone"), List.of()), results.subList(4, 6));
    }
}
