/*
 * Exercises ContentPresenter, which keeps a stack of UiContent sessions in one dialog. The first
 * test nests two comments sessions, goes back and closes, checking the back button, the
 * ViewStateListener calls recorded in log, and the ui_content_session events. The second ties the
 * window to its host activity's lifecycle and reads ActivityPresenter's private refreshTask and
 * executor fields by reflection. The third uses Page contents that log their start, resume and
 * stop calls to fix the order in which the stack drives them. log is an instance field, so JUnit
 * gives each test an empty list.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.FeedWindow;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.ViewStateListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ContentPresenterTest extends SdkTestCase {
    /**
     * Records listener and Page callbacks in order; the tests compare it as an exact sequence.
     */
    private final List<String> log = new ArrayList<>();

    private ViewStateListener listener() {
        return new ViewStateListener() {
            public void onOpen() { log.add("open"); }
            public void onClose() { log.add("close"); }
        };
    }

    /**
     * A comments session with no focus comment and no second content.
     */
    private static UiContent.Session comments(ActivityPost post) {
        return new UiContent.Session(new CommentsContract.CommentsPresenterCallbacks(post, false, null), null);
    }

    /**
     * Waits first because the header's text view appears asynchronously, then reads the post text
     * inside layoutContent.
     */
    private static String headerText(Dialog dialog) throws InterruptedException {
        await(() -> dialog.findViewById(R.id.layoutContent).findViewById(R.id.text_view_activity_text) != null);
        return ((TextView) dialog.findViewById(R.id.layoutContent).findViewById(R.id.text_view_activity_text)).getText().toString();
    }

    @Test
    public void windowNestsGoesBackClosesAndReportsItsSessions() throws Exception {
        startSdk();
        server.addPost("global", "u-anna", "Anna", "First");
        server.addPost("global", "u-bob", "Bob", "Second");
        // With two posts, index 1 is "First" and index 0 is "Second", as the header checks below
        // show.
        List<ActivityPost> posts = Injector.get(HadesApi.class).getPosts("global", null, 2);
        ContentPresenter presenter = new ContentPresenter(new ContentWindow.Model(Robolectric.buildActivity(Activity.class).setup().get()));

        // Only the first bind passes a listener, and only that listener's calls are logged. Back
        // is invisible because nothing lies under this session.
        presenter.bind(comments(posts.get(1)), listener());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View back = dialog.findViewById(R.id.buttonBack);
        assertTrue(dialog.isShowing());
        assertEquals(List.of("open"), log);
        assertEquals("Comments", ((TextView) dialog.findViewById(R.id.titleViewWindowTitle)).getText().toString());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals("First", headerText(dialog));

        // The second bind pushes over the first, so back becomes visible.
        presenter.bind(comments(posts.get(0)), null);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("Second", headerText(dialog));

        // Back pops to the earlier session, hides back again and restores its header.
        back.performClick();
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals("First", headerText(dialog));

        dialog.findViewById(R.id.buttonClose).performClick();
        assertEquals(List.of("open", "close"), log);
        assertFalse(dialog.isShowing());
        // Two binds and one back add up to three ui_content_session events. Each has source
        // "comments" and a duration that parses to a non-negative long.
        await(() -> server.events().stream().filter(event -> event.get("name").getAsString().equals("ui_content_session")).count() == 3);
        for (JsonObject event : server.events()) {
            if (event.get("name").getAsString().equals("ui_content_session")) {
                assertEquals("comments", event.getAsJsonObject("properties").get("source").getAsString());
                assertTrue(Long.parseLong(event.getAsJsonObject("properties").get("duration").getAsString()) >= 0);
            }
        }
    }

    /**
     * Counts ui_content_session events whose source property equals the given value.
     */
    private long sessions(String source) {
        return server.events().stream().filter(event -> event.get("name").getAsString().equals("ui_content_session")
                && event.getAsJsonObject("properties").get("source").getAsString().equals(source)).count();
    }

    /** The feed's 30 s refresh, null while it is not scheduled, or the executor that runs it. */
    private static Object field(UiContent feed, String name) throws Exception {
        // The field is looked up on ActivityPresenter, so the content passed in must be one.
        Field task = ActivityPresenter.class.getDeclaredField(name);
        task.setAccessible(true);
        return task.get(feed);
    }

    @Test
    public void windowHidesWhileItsHostIsStoppedShowsAgainWhenItStartsAndClosesWithIt() throws Exception {
        startSdk();
        server.addPost("global", "u-anna", "Anna", "First");
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // The final false opens a feed that is not read-only. The window's listener logs open at
        // once.
        ContentPresenter presenter = FeedWindow.open(host.get(), null, null, listener(), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ActivityFeedTest.find(dialog.findViewById(R.id.layoutContent), ListView.class);
        await(() -> list.getCount() == 1);
        // Keeps the feed content from the top of sessionStack so its fields can still be read
        // after comments cover it.
        UiContent feed = presenter.sessionStack.peek().getContent();
        ActivityFeedTest.row(list, "First").findViewById(R.id.text_view_comments).performClick();
        // Comments now cover the feed, and the covered feed has no refresh scheduled.
        assertNull(field(feed, "refreshTask"));

        // Stopping the host hides the dialog, the listener hears close, and the comments session
        // is reported once.
        host.pause().stop();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("open", "close"), log);
        await(() -> sessions("comments") == 1);
        // Restarting shows the dialog again with comments still on top, and the listener hears
        // open a second time.
        host.restart().resume();
        assertTrue(dialog.isShowing());
        assertEquals("Comments", ((TextView) dialog.findViewById(R.id.titleViewWindowTitle)).getText().toString());
        assertEquals(List.of("open", "close", "open"), log);

        // Back returns to the feed, which schedules its refresh. The next host stop cancels the
        // refresh and shuts down its executor, and by then two "activities" sessions have been
        // reported.
        dialog.findViewById(R.id.buttonBack).performClick();
        assertNotNull(field(feed, "refreshTask"));
        host.pause().stop();
        assertNull(field(feed, "refreshTask"));
        assertTrue(((ExecutorService) field(feed, "executor")).isShutdown());
        await(() -> sessions("activities") == 2);
        // Destroying the host dismisses the dialog and leaves nothing to go back to. The log gains
        // exactly one more close.
        host.destroy();
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        assertFalse(presenter.onBackPressed());
        assertEquals(List.of("open", "close", "open", "close"), log);
    }

    /** A content that logs what the window does to it. */
    private final class Page extends UiContent {
        /**
         * Used as title and name, and as the prefix of every entry this page logs.
         */
        private final String name;

        Page(String name) {
            this.name = name;
        }

        public String getTitle() { return name; }
        public String getName() { return name; }
        View getView(ContentWindow.Model host) { return new View(host.getActivity()); }
        protected void onStart() { log.add(name + ":start"); }
        protected void onResume() { log.add(name + ":resume"); }
        protected void onStop() { log.add(name + ":stop"); }
    }

    @Test
    public void stackSwitchesCoveredSessionsToFeedsPopsReopensAndTearsDown() throws Exception {
        startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentPresenter presenter = new ContentPresenter(new ContentWindow.Model(activity));
        // An empty presenter does not consume the back press.
        assertFalse(presenter.onBackPressed());

        presenter.bind(new UiContent.Session(new Page("a"), null), listener());
        // Session b carries a second content, invites, which showInvites swaps in while b is
        // shown.
        UiContent.Session b = new UiContent.Session(new Page("b"), new Page("invites"));
        presenter.bind(b, null);
        presenter.showInvites();
        presenter.bind(new UiContent.Session(new Page("c"), null), null);
        // Back from c returns true because b lies underneath. The log shows c stopped and b
        // resumed.
        assertTrue(presenter.onBackPressed());
        // Rebinding b, which is already in the stack, stops and restarts b, and back stays
        // visible.
        presenter.bind(b, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonBack).getVisibility());
        // Per the log, dismissing stops only b and then calls the listener's close; a, which is
        // covered, logs no stop.
        presenter.onDismiss(true);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("open", "a:start", "b:start", "b:stop", "invites:start", "invites:stop", "b:start", "c:start",
                "c:stop", "b:resume", "b:stop", "b:start", "b:stop", "close"), log);

        log.clear();
        presenter = new ContentPresenter(new ContentWindow.Model(activity));
        presenter.bind(new UiContent.Session(new Page("x"), null), listener());
        presenter.bind(new UiContent.Session(new Page("y"), null), null);
        // closeAll calls the listener's close first, then stops the sessions top-down (y before
        // x), leaving nothing for back to pop.
        presenter.closeAll();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("open", "x:start", "y:start", "close", "y:stop", "x:stop"), log);
        assertFalse(presenter.onBackPressed());
    }
}
