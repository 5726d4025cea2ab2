/*
 * Robolectric tests that open the feed window on a test activity against the test server from
 * SdkTestCase and drive it through its views. They cover typing with suggestions, pulling to
 * refresh and to load more, posting, liking, reporting, deleting, media, comments, hashtag filters
 * and withheld UI actions. The helpers find views by type or id, fake drags, scroll list rows into
 * being and read the suggestion bubble, and the tests wait on conditions with await. Each open
 * records "open" and "close" into actions, alongside any UiAction the listener sees.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.FeedWindow;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.ViewStateListener;
import im.getsocial.sdk.ui.internal.views.OverscrollingListView;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ActivityFeedTest extends SdkTestCase {
    final List<Object> actions = new ArrayList<>();
    Activity activity;

    /**
     * Opens the window with the given listener and hashtag filter, and returns the dialog it
     * showed, taken as the latest one Robolectric saw.
     */
    Dialog open(UiAction.Listener listener, String... hashtags) {
        FeedWindow.open(activity, listener, null, new ViewStateListener() {
            public void onOpen() {
                actions.add("open");
            }

            public void onClose() {
                actions.add("close");
            }
        }, false, hashtags);
        return ShadowDialog.getLatestDialog();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first in child order: a view of the type returns itself before its
        // children are searched, and the loop stops at the first match; null means the subtree has
        // none.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String first(ListView list) {
        return ((ActivityPost) list.getItemAtPosition(0)).getText();
    }

    /** Drags from the middle of the list by dy and lets go. */
    static void pull(Dialog dialog, float dy) {
        // Runs pending main-thread work first, so the list is laid out and has a height to drag
        // within.
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(dialog.findViewById(R.id.layoutContent), OverscrollingListView.class);
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // All three events share one timestamp and x. A positive dy drags down and pulls the top
        // overscroll view, a negative dy drags up and pulls the bottom one, and the UP releases it
        // at once.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    static View row(ListView list, String text) throws InterruptedException {
        for (int i = 0; i < list.getCount(); i++) {
            if (((ActivityPost) list.getItemAtPosition(i)).getText().equals(text)) {
                // setSelection only schedules the scroll, so the row view exists after a layout
                // pass; the child index is the position less the first visible position, since the
                // list keeps views only for rows on screen.
                list.setSelection(i);
                int position = i;
                await(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        // The text that was not found becomes the failure message.
        throw new AssertionError(text);
    }

    /** The names in the suggestion bubble's rows, none without a bubble. */
    static List<String> offered(Dialog dialog) {
        List<String> names = new ArrayList<>();
        ListView list = dialog.findViewById(R.id.list_view_suggestions);
        // A missing suggestions list means the bubble is closed, which gives an empty list; each
        // name is the first TextView in a row.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(find(list.getChildAt(i), TextView.class).getText().toString());
        }
        return names;
    }

    static void pick(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.list_view_suggestions);
        // Clicks the row at that child index, which equals its position only while the list is
        // scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /** Holds the server's findUsers calls back until the latch is released, at most 20 s. */
    @SuppressWarnings("unchecked")
    CountDownLatch holdFindUsers() throws Exception {
        // Reaches the test server's private map of handlers through reflection and swaps the
        // findUsers entry for a proxy of the same interface, keeping the original to delegate to.
        Field field = server.getClass().getDeclaredField("calls");
        field.setAccessible(true);
        Map<String, Object> calls = (Map<String, Object>) field.get(server);
        Object call = calls.get("findUsers");
        Class<?> type = Class.forName("stub.HadesServer$Call");
        CountDownLatch release = new CountDownLatch(1);
        calls.put("findUsers", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Each call blocks on the latch, giving up after 20 seconds so that a test which never
            // releases it still finishes, and then runs the original handler.
            release.await(20, TimeUnit.SECONDS);
            try {
                return method.invoke(call, args);
            } catch (InvocationTargetException e) {
                // Rethrows what the original handler threw rather than the reflection wrapper, so
                // the server sees the same failure it would without the hold.
                throw e.getCause();
            }
        }));
        return release;
    }

    static boolean bubbleLoading(Dialog dialog) {
        View indicator = dialog.getWindow().getDecorView().findViewWithTag("loading-indicator");
        // The tag is the one LoadingIndicator uses; only a spinner inside the suggestion bubble
        // counts, not one in the feed.
        return indicator != null && indicator.getParent() instanceof BubbleLayout;
    }

    @Test
    public void typingAMentionOrHashtagOffersUsersOrTheFeedsHashtagsAndAPickFillsItIn() throws Exception {
        startSdk();
        server.setDisplayName("u-lee", "Lee Anders");
        server.addFriends(GetSocial.User.getId(), "u-lee");
        // One post gives the feed three hashtags; "#T" should bring back only the two starting
        // with t in either case, in the order the post has them, and leave out "#art".
        server.addPost("global", "u-lee", "Lee", "#Tea or #travel, not #art");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = open(null);
        ListView posts = find(dialog.findViewById(R.id.layoutContent), ListView.class);
        await(() -> posts.getCount() == 1);
        EditText input = dialog.findViewById(R.id.edit_text_post_comment);
        input.append("Hi #T");
        await(() -> offered(dialog).equals(List.of("#Tea", "#travel")));
        pick(dialog, 0);
        // Picking replaces only "#T", and the bubble closes, so its list leaves the window.
        assertEquals("Hi #Tea ", input.getText().toString());
        assertEquals(null, dialog.findViewById(R.id.list_view_suggestions));

        // Opening the post's comments puts a comment input under the same id, so the field is
        // looked up again.
        row(posts, "#Tea or #travel, not #art").findViewById(R.id.text_view_comments).performClick();
        EditText comment = dialog.findViewById(R.id.edit_text_post_comment);
        // With the server's search held back, the friend shows and the bubble loads until it answers.
        CountDownLatch release = holdFindUsers();
        comment.append("@lee");
        await(() -> offered(dialog).equals(List.of("Lee Anders")) && bubbleLoading(dialog));
        release.countDown();
        await(() -> !bubbleLoading(dialog));
        pick(dialog, 0);
        assertEquals("@Lee Anders ", comment.getText().toString());
    }

    @Test
    public void feedListsRefreshesLoadsPostsLikesReportsDeletesAndOpensCommentsAndMedia() throws Exception {
        startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This listener logs each action and lets it run, so every action in this test takes
        // effect.
        Dialog dialog = open((action, pending) -> {
            actions.add(action);
            pending.proceed();
        });
        ListView list = find(dialog.findViewById(R.id.layoutContent), ListView.class);
        // With an empty feed the window shows the placeholder instead of rows.
        await(() -> dialog.findViewById(R.id.placeholder_title) != null);
        assertEquals("No activities yet", text(dialog, R.id.placeholder_title));
        assertEquals("Activities", text(dialog, R.id.titleViewWindowTitle));

        String withImage = null, withVideo = null;
        // The loop keeps the last two posts: withImage ends as p24 and withVideo as p23, the one
        // before it.
        for (int i = 0; i < 25; i++) {
            withVideo = withImage;
            withImage = server.addPost("global", "u-bob", "Bob", "p" + i);
        }
        server.setImage(withImage, server.url() + "/files/red.png");
        server.setVideo(withVideo, server.url() + "/files/clip.mp4");
        // A drag down of 400 pulls the top view by 200 and refreshes; only the first 20 of the 25
        // posts come back, newest first.
        pull(dialog, 400);
        await(() -> list.getCount() == 20);
        assertEquals(null, dialog.findViewById(R.id.placeholder_title));
        assertEquals("p24", first(list));
        list.setSelection(19);
        // With the last loaded row selected, a drag up pulls the bottom view and loads the
        // remaining 5.
        pull(dialog, -400);
        await(() -> list.getCount() == 25);
        server.addPost("global", "u-bob", "Bob", "fresh");
        list.setSelection(0);
        // Back at the top, another pull down brings in the post added since the last load.
        pull(dialog, 400);
        await(() -> "fresh".equals(first(list)));

        ((EditText) dialog.findViewById(R.id.edit_text_post_comment)).setText("Mine");
        dialog.findViewById(R.id.button_post_comment).performClick();
        await(() -> "Mine".equals(first(list)));
        // Checks the server as well as the list, by reading the global feed back through the API.
        assertEquals("Mine", Injector.get(HadesApi.class).getPosts("global", null, 1).get(0).getText());

        // Likes and then unlikes; each round waits until both the row and the server agree.
        for (boolean liked : new boolean[]{true, false}) {
            row(list, "Mine").findViewById(R.id.button_like).performClick();
            await(() -> ((ActivityPost) list.getItemAtPosition(0)).isLikedByMe() == liked
                    && Injector.get(HadesApi.class).getPosts("global", null, 1).get(0).isLikedByMe() == liked);
        }
        // With no likes left, the likes row hides.
        await(() -> row(list, "Mine").findViewById(R.id.container_likes).getVisibility() == View.GONE);

        row(list, "fresh").findViewById(R.id.button_more).performClick();
        // Item 0 of the menu on another user's post files a report with reason SPAM.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> server.reports().size() == 1);
        assertEquals("SPAM", server.reports().get(0).get("reason").getAsString());
        row(list, "Mine").findViewById(R.id.button_more).performClick();
        // On the user's own post, item 0 deletes it instead, shown by "fresh" back on top in both
        // the list and the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> "fresh".equals(first(list)));
        assertEquals("fresh", Injector.get(HadesApi.class).getPosts("global", null, 1).get(0).getText());

        View media = row(list, "p24").findViewById(R.id.media_content);
        assertEquals(View.VISIBLE, media.getVisibility());
        media.performClick();
        // Tapping the image opens the media viewer as a fragment tagged MediaPreview.
        await(() -> activity.getFragmentManager().findFragmentByTag("MediaPreview") != null);
        MediaViewerDialog viewer = (MediaViewerDialog) activity.getFragmentManager().findFragmentByTag("MediaPreview");
        viewer.activityEventListener.onReportRequested(viewer.post);
        // Reporting from the viewer with item 1 files a second report, for the viewer's own post
        // id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> server.reports().size() == 2);
        assertEquals(viewer.post.getId(), server.reports().get(1).get("postId").getAsString());
        viewer.dismiss();
        // A video with no cover image shows the placeholder under the play art, and a tap opens it.
        View video = row(list, "p23").findViewById(R.id.video_overlay);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        await(() -> ((MediaViewerDialog) activity.getFragmentManager().findFragmentByTag("MediaPreview")).post.hasVideo());
        ((MediaViewerDialog) activity.getFragmentManager().findFragmentByTag("MediaPreview")).dismiss();
        row(list, "p24").findViewById(R.id.text_view_comments).performClick();
        // Opening comments switches the window title and shows the back button.
        assertEquals("Comments", text(dialog, R.id.titleViewWindowTitle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonBack).getVisibility());
        // Only actions that went through the listener appear: reporting, deleting and opening
        // media add none, and "close" is absent because the window is still open.
        assertEquals(List.of("open", UiAction.POST_ACTIVITY, UiAction.LIKE_ACTIVITY, UiAction.LIKE_ACTIVITY, UiAction.OPEN_COMMENTS), actions);

        Dialog filtered = open(null, "a", "b");
        await(() -> filtered.findViewById(R.id.placeholder_title) != null);
        // A filtered window with no matching posts names the hashtags in its placeholder.
        assertEquals("No results for #a, #b", text(filtered, R.id.placeholder_title));
        server.stop();
        // With the server stopped, a new window shows the connection placeholder.
        Dialog offline = open(null);
        await(() -> offline.findViewById(R.id.placeholder_title) != null);
        assertEquals("Connection lost", text(offline, R.id.placeholder_title));
    }

    @Test
    public void filterKeepsWholeHashtagsWithheldActionsAndShortPullsDoNothingAndHashtagTapsFilter() throws Exception {
        startSdk();
        // "#ab" matches neither "a" nor "b", since only whole hashtags count, so 2 of the 4 posts
        // show; the newline checks that text after a hashtag is kept.
        for (String text : new String[]{"#a one\nwhole", "#ab two", "#b three", "plain"}) {
            server.addPost("global", "u-bob", "Bob", text);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This listener records actions without calling proceed, so the like and the comment
        // opening below never run.
        Dialog dialog = open((action, pending) -> actions.add(action), "a", "b");
        ListView list = find(dialog.findViewById(R.id.layoutContent), ListView.class);
        await(() -> list.getCount() == 2);
        assertEquals("#b three", first(list));
        row(list, "#b three").findViewById(R.id.button_like).performClick();
        row(list, "#b three").findViewById(R.id.text_view_comments).performClick();
        // The list halves the drag, so 60 pulls by at most 30, and the hidden spinner shows that
        // no load started.
        pull(dialog, 60);
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar_loading).getVisibility());
        assertEquals(List.of("open", UiAction.LIKE_ACTIVITY, UiAction.OPEN_COMMENTS), actions);
        // The post stays unliked and the title stays "Activities", since neither withheld action
        // ran.
        assertFalse(((ActivityPost) list.getItemAtPosition(0)).isLikedByMe());
        assertEquals("Activities", text(dialog, R.id.titleViewWindowTitle));

        TextView text = row(list, "#a one\nwhole").findViewById(R.id.text_view_activity_text);
        // Lets pending main-thread work finish before the text and its spans are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#a one\nwhole", text.getText().toString());
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // Tapping the text's first clickable span, its hashtag, filters the window down to that
        // one post; the list is looked up anew.
        await(() -> find(dialog.findViewById(R.id.layoutContent), ListView.class).getCount() == 1);
        assertEquals("#a one\nwhole", first(find(dialog.findViewById(R.id.layoutContent), ListView.class)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonBack).getVisibility());
        dialog.findViewById(R.id.buttonClose).performClick();
        // Closing the window records "close" as the last entry.
        assertEquals("close", actions.get(actions.size() - 1));
    }
}
