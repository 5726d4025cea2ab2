/*
 * Puts a post with 25 comments on the test server and opens its comments window through
 * ContentPresenter. The test checks the first page, the load-more page and a newly posted comment.
 * It then opens a read-only feed and checks that like buttons and comment input stay hidden there,
 * including in feeds opened from a hashtag. Finally it deletes the user's own post from the
 * comments header and waits for the window to close. Lists are polled with await because their
 * content loads asynchronously.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.FeedWindow;
import im.getsocial.sdk.ui.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CommentsViewTest extends SdkTestCase {
    /**
     * Binds a comments session for the post, focused on commentId when one is given, with no
     * view-state listener, and returns the dialog Robolectric saw shown last.
     */
    private Dialog open(Activity activity, ActivityPost post, String commentId) {
        new ContentPresenter(new ContentWindow.Model(activity))
                .bind(new UiContent.Session(new CommentsContract.CommentsPresenterCallbacks(post, false, commentId), null), null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Skips the list's first item, which is not one of the comments checked, so a list of 21 items
     * gives 20 texts.
     */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            texts.add(((ActivityPost) list.getItemAtPosition(i)).getText());
        }
        return texts;
    }

    @Test
    public void commentsLoadUnderTheirPostOlderOnesAndPostedOnesFollow() throws Exception {
        startSdk();
        String postId = server.addPost("global", "u-anna", "Anna", "Hello #harbour");
        List<String> ids = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        // Comment texts are c0 to c24. ids keeps their server ids so one comment can be used as
        // the focus.
        for (int i = 0; i < 25; i++) {
            ids.add(server.addPost(postId, "u-bob", "Bob", "c" + i));
            expected.add("c" + i);
        }
        ActivityPost post = Injector.get(HadesApi.class).getPosts("global", null, 1).get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Focusing on ids[10] (c10) loads c5 to c24, which is 21 items. The list then scrolls to
        // position 6: item 1 is c5, so item 6 is c10.
        Dialog dialog = open(activity, post, ids.get(10));
        // The ListView sits two ViewGroup levels inside the list_view_comments container.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.list_view_comments)).getChildAt(0)).getChildAt(0);
        await(() -> list.getCount() == 21);
        assertEquals(expected.subList(5, 25), texts(list));
        await(() -> list.getFirstVisiblePosition() == 6);
        View header = dialog.findViewById(R.id.header_activity_post_view);
        assertEquals("Hello #harbour", ((TextView) header.findViewById(R.id.text_view_activity_text)).getText().toString());

        // Load more fetches c0 to c4, giving 26 items and all 25 texts in order. With everything
        // loaded, the button's container is gone.
        dialog.findViewById(R.id.load_more_button).performClick();
        await(() -> list.getCount() == 26);
        assertEquals(expected, texts(list));
        assertEquals(View.GONE, dialog.findViewById(R.id.load_more_button_container).getVisibility());

        ((EditText) dialog.findViewById(R.id.edit_text_post_comment)).setText("Nice one");
        // The posted comment is added at the end (27 items), the input is cleared, and the server
        // returns it as the newest post under postId.
        dialog.findViewById(R.id.button_post_comment).performClick();
        await(() -> list.getCount() == 27);
        expected.add("Nice one");
        assertEquals(expected, texts(list));
        assertEquals("", ((EditText) dialog.findViewById(R.id.edit_text_post_comment)).getText().toString());
        assertEquals("Nice one", Injector.get(HadesApi.class).getPosts(postId, null, 1).get(0).getText());

        // A read-only feed from the UI start: no input and no like buttons, nor on its comments.
        FeedWindow.open(activity, null, null, null, true);
        Dialog readOnly = ShadowDialog.getLatestDialog();
        // find and row are helpers from ActivityFeedTest that locate the ListView and the row
        // whose text matches.
        ListView posts = ActivityFeedTest.find(readOnly.findViewById(R.id.layoutContent), ListView.class);
        await(() -> posts.getCount() == 1);
        assertNull(readOnly.findViewById(R.id.edit_text_post_comment));
        View row = ActivityFeedTest.row(posts, "Hello #harbour");
        assertEquals(View.GONE, row.findViewById(R.id.button_like).getVisibility());
        // Comments opened from a row of the read-only feed stay read-only: the comment box
        // container and the header's like button are both gone.
        row.findViewById(R.id.text_view_comments).performClick();
        assertEquals(View.GONE, readOnly.findViewById(R.id.post_comment_container).getVisibility());
        assertEquals(View.GONE, readOnly.findViewById(R.id.header_activity_post_view).findViewById(R.id.button_like).getVisibility());
        // Its hashtag, tapped in the comments and then in the feed that opens, opens a read-only feed each time.
        TextView text = readOnly.findViewById(R.id.header_activity_post_view).findViewById(R.id.text_view_activity_text);
        // The check tagged != posts shows that a new feed replaced the content. text is reassigned
        // so the second round taps the span in the feed that just opened.
        for (int i = 0; i < 2; i++) {
            ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
            ListView tagged = ActivityFeedTest.find(readOnly.findViewById(R.id.layoutContent), ListView.class);
            await(() -> tagged != posts && tagged.getCount() == 1);
            assertEquals(View.GONE, ActivityFeedTest.row(tagged, "Hello #harbour").findViewById(R.id.button_like).getVisibility());
            text = ActivityFeedTest.row(tagged, "Hello #harbour").findViewById(R.id.text_view_activity_text);
        }

        // The user's own post, deleted from its header, closes its comments.
        server.addPost("global", GetSocial.User.getId(), "Me", "Mine");
        // Opens the comments of the newest global post, "Mine", with no focus comment.
        Dialog own = open(activity, Injector.get(HadesApi.class).getPosts("global", null, 1).get(0), null);
        own.findViewById(R.id.header_activity_post_view).findViewById(R.id.button_more).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete activity", shadowOf(confirm).getItems()[0].toString());
        // Taps "Delete activity", the first item of the header's more menu.
        shadowOf(confirm).clickOnItem(0);
        // The wait ends only when the dialog has closed and the newest global post is "Hello
        // #harbour" again, which shows "Mine" was removed on the server.
        await(() -> !own.isShowing() && Injector.get(HadesApi.class).getPosts("global", null, 1).get(0).getText().equals("Hello #harbour"));
    }
}
