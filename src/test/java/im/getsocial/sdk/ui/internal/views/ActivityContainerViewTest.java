/*
 * Shows ActivityPost objects in an ActivityContainerView hosted by a Robolectric activity and
 * checks the texts, counts, image and spans it displays. The tests then tap text offsets and click
 * controls, and compare the listener calls, recorded as names in order, with the expected ones.
 * Posts are parsed from JSON written with single quotes. The post image is served by a local
 * HadesServer, so the first test pumps the main looper until the placeholder is replaced.
 */
package im.getsocial.sdk.ui.internal.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.min.Injector;
import im.getsocial.sdk.min.ThemeProvider;
import im.getsocial.sdk.ui.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stub.HadesServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityContainerViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Hashtag text and mention argument follow a colon, so one comparison checks which callbacks
     * ran and in what order.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityContainerView view;

    @Before
    public void showView() {
        Injector.bind(Context.class, RuntimeEnvironment.getApplication());
        Injector.bind(ThemeProvider.class, ThemeProvider.class);
        // setup() takes the activity through its lifecycle to resumed, so the view can be attached
        // and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ActivityContainerView(activity);
        activity.setContentView(view);
        view.setActivityEventListener(new ActivityContainerView.OnActivityEventListener() {
            public void onActionButtonClicked() { events.add("action"); }
            public void onAvatarClicked() { events.add("avatar"); }
            public void onCommentsClicked() { events.add("comments"); }
            public void onHashtagClicked(String hashtag) { events.add("hashtag:" + hashtag); }
            public void onLikeClicked() { events.add("like"); }
            public void onLikesClicked() { events.add("likes"); }
            public void onMediaClicked() { events.add("media"); }
            public void onMentionClicked(String type) { events.add("mention:" + type); }
            public void onMoreClicked() { events.add("more"); }
            public void onTextClicked() { events.add("text"); }
        });
    }

    /**
     * Every single quote becomes a double quote for Gson, so post text in these strings can't
     * contain an apostrophe.
     */
    private static ActivityPost post(String json) {
        return new Gson().fromJson(json.replace('\'', '"'), ActivityPost.class);
    }

    private TextView text(int id) {
        return view.findViewById(id);
    }

    private static void tap(TextView text, int offset) {
        Layout layout = text.getLayout();
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 2;
        float y = text.getTotalPaddingTop() + layout.getLineBaseline(0) - 2;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postShowsAndAnswersTaps() throws Exception {
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "red.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HadesServer server = new HadesServer(0, folder.getRoot());
        String json = "{'id':'p1','text':'Hi @Bob #sale http://a.co','createdAt':" + (System.currentTimeMillis() / 1000 - 300)
                + ",'author':{'displayName':'Anna','verified':true},'commentsCount':2,'likesCount':3,"
                + "'mentions':[{'startIndex':3,'endIndex':7,'type':'user','userId':'u-bob'}],"
                + "'imageUrl':'" + server.url() + "/files/red.png','buttonTitle':'Open','buttonAction':'shop'}";
        view.setActivityPost(post(json));
        ImageView image = view.findViewById(R.id.image_view_activity_image);
        Drawable placeholder = image.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 500 && image.getDrawable() == placeholder; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertEquals(0xFFFF0000, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10));

        TextView name = text(R.id.text_view_user_name);
        assertEquals("Anna", name.getText().toString());
        assertEquals("Anna verified", name.getContentDescription());
        // Index 2 is the right-hand compound drawable, the verified mark.
        assertNotNull(name.getCompoundDrawables()[2]);
        assertEquals(View.GONE, view.findViewById(R.id.button_more).getVisibility());
        assertEquals("5 min ago", text(R.id.text_view_posted_time).getText().toString());
        assertEquals("Open", text(R.id.button_action).getText().toString());
        assertEquals("3", text(R.id.text_view_likes_count).getText().toString());
        assertEquals("likes", text(R.id.text_view_likes).getText().toString());
        assertEquals("2", text(R.id.text_view_comments_count).getText().toString());
        assertEquals("comments", text(R.id.text_view_comments).getText().toString());

        TextView body = text(R.id.text_view_activity_text);
        Spanned spanned = (Spanned) body.getText();
        assertEquals(0xFF1E88E5, spanned.getSpans(4, 4, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0xFF1E88E5, body.getLinkTextColors().getDefaultColor());
        assertEquals("http://a.co", spanned.getSpans(16, 16, URLSpan.class)[0].getURL());

        // Offsets 4, 9 and 0 hit the mention, "#sale" and the plain "Hi", giving mention:u-bob,
        // hashtag:sale and text.
        tap(body, 4);
        tap(body, 9);
        tap(body, 0);
        // The clicks follow the order of the expected events after the three taps; the comments
        // label and the likes count give comments and likes.
        for (int id : new int[] {R.id.button_like, R.id.button_action, R.id.text_view_comments, R.id.text_view_likes_count,
                R.id.image_view_user_avatar, R.id.media_content, R.id.button_more}) {
            view.findViewById(id).performClick();
        }
        assertArrayEquals(new String[] {"mention:u-bob", "hashtag:sale", "text", "like", "action", "comments", "likes",
                "avatar", "media", "more"}, events.toArray());

        // Setting a changed post again must replace the shown count: 3 becomes 4.
        view.setActivityPost(post(json.replace("'likesCount':3", "'likesCount':4,'likedByMe':true")));
        assertEquals("4", text(R.id.text_view_likes_count).getText().toString());
    }

    @Test
    public void spansSkipBadMentionsAndLongHashtagsAndReportUserIds() {
        // tag81 is "#" followed by 80 letters and becomes a hashtag span; tag82 has 81 letters and
        // gets none.
        String tag81 = "#" + "a".repeat(80);
        String tag82 = "#" + "b".repeat(81);
        // Ten lines leave room for the long text.
        view.setMaxLines(10);
        // Of the five mentions, only 0..4 ("@ann", with a user id) and 5..9 (type app) get spans.
        // The empty 5..5 range, the 5..500 range past the text's end, and the reversed 9..5 range
        // are skipped. The user mention reports its user id; the app mention reports "app".
        view.setActivityPost(post("{'id':'p2','author':{'displayName':'Bo'},'text':'@ann @bob " + tag81 + " " + tag82 + "',"
                + "'mentions':[{'startIndex':0,'endIndex':4,'type':'user','userId':'u-ann'},{'startIndex':5,'endIndex':5,'type':'user'},"
                + "{'startIndex':5,'endIndex':500,'type':'user'},{'startIndex':9,'endIndex':5,'type':'user'},"
                + "{'startIndex':5,'endIndex':9,'type':'app'}]}"));
        TextView body = text(R.id.text_view_activity_text);
        Spanned spanned = (Spanned) body.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The two kept mentions plus tag81.
        assertEquals(3, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(body);
        }
        assertEquals(List.of("mention:u-ann", "mention:app", "hashtag:" + tag81.substring(1)), events);
        // The last character belongs to tag82, so no clickable span may cover it.
        assertEquals(0, spanned.getSpans(spanned.length() - 1, spanned.length(), ClickableSpan.class).length);
    }
}
