/*
 * Checks MediaViewerDialog for image and video posts: gestures, buttons, playback, swipe-to-close,
 * download failure and reuse of a downloaded video. start() binds Context and ThemeProvider in
 * Injector, writes a red 60x40 PNG and a short clip.mp4 into the server's folder, and makes every
 * ShadowMediaPlayer report a 1000 ms duration and a 50 ms preparation delay. open() parses a post
 * with Gson, records listener calls into events, shows the dialog through the fragment manager
 * and, for videos, supplies a surface. touch() and pinch() build multi-pointer MotionEvents and
 * dispatch them to the root of the last opened dialog. waitFor() polls while advancing the main
 * looper 10 ms at a time.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import stub.HadesServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaViewerDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Names of the listener methods called, in call order.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private HadesServer server;
    /**
     * Set by each open(), so touch() always targets the most recently opened dialog.
     */
    private View root;

    @Before
    public void start() throws Exception {
        Injector.bind(Context.class, RuntimeEnvironment.getApplication());
        Injector.bind(ThemeProvider.class, ThemeProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(folder.newFile("red.png")));
        Files.write(folder.newFile("clip.mp4").toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        server = new HadesServer(0, folder.getRoot());
        // The provider answers the same way for any source, so playback timing doesn't depend on
        // the file's content.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 50));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static ActivityPost post(String json) {
        // Test JSON is written with single quotes, which are swapped for double quotes before Gson
        // parses it.
        return new Gson().fromJson(json.replace('\'', '"'), ActivityPost.class);
    }

    private MediaViewerDialog open(String file, String media) {
        MediaViewerDialog dialog = new MediaViewerDialog();
        // createdAt is in seconds and 7200 seconds before now, which is why the posted-time label
        // is expected to read "2 h ago". The media key is either imageUrl or videoUrl.
        dialog.setPost(post("{'id':'p1','createdAt':" + (System.currentTimeMillis() / 1000 - 7200)
                + ",'author':{'displayName':'Anna'},'commentsCount':2,'likesCount':3,'" + media + "':'" + server.url() + "/files/" + file + "'}"));
        dialog.setActivityEventListener(new ActivityFeedContract.ActivityViewBase.ActivityEventListener() {
            public void onLikeClicked(ActivityPost post) { events.add("like"); }
            public void onCommentsClicked(ActivityPost post) { events.add("comments"); }
            public void onActionsClicked(ActivityPost post) { events.add("actions"); }
            public void onContentClicked(ActivityPost post) { events.add("content"); }
        });
        dialog.show(activity.getFragmentManager(), "media");
        // Runs the show transaction now so that the dialog's contentView exists when it is read
        // below.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        root = dialog.contentView;
        // For video, the TextureView's listener is called directly with a 320x240 SurfaceTexture
        // so the dialog has a surface to play into.
        if (media.equals("videoUrl")) {
            ((TextureView) root.findViewById(R.id.content_video)).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        }
        return dialog;
    }

    /**
     * Unlike SdkTestCase.await it doesn't fail on timeout, about 5 seconds here. Callers assert
     * the state themselves afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** One touch event with a pointer at each (x, y). */
    private void touch(int action, float... xy) {
        // xy holds x,y pairs. An odd trailing value is ignored, and pointer ids equal their index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // downTime and eventTime are both 0, with no meta state, buttons or flags, and precision 1
        // on both axes.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers around x 500 whose distance goes through the spans. */
    private void pinch(float... spans) {
        // Fingers sit on y 300 at 500 minus and plus half the span. For spans 200, 300, 2400 they
        // start at 400/600, move to 350/650 and then -700/1700, and lift there.
        float first = spans[0] / 2, last = spans[spans.length - 1] / 2;
        touch(MotionEvent.ACTION_DOWN, 500 - first, 300);
        // 1 << 8 puts pointer index 1 into the action's index bits, so this is the second finger
        // going down; the matching shift below lifts that same finger.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 500 - first, 300, 500 + first, 300);
        for (float span : spans) {
            touch(MotionEvent.ACTION_MOVE, 500 - span / 2, 300, 500 + span / 2, 300);
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 500 - last, 300, 500 + last, 300);
        touch(MotionEvent.ACTION_UP, 500 - last, 300);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void imagePostZoomsPansClosesAndReachesTheListener() throws Exception {
        MediaViewerDialog dialog = open("red.png", "imageUrl");
        waitFor(() -> dialog.contentImage.getDrawable() != null);
        assertEquals(0xFFFF0000, ((BitmapDrawable) dialog.contentImage.getDrawable()).getBitmap().getPixel(5, 5));
        assertNull(root.findViewWithTag("loading-indicator"));
        assertEquals("Anna", text(R.id.text_view_user_name));
        assertEquals("2 h ago", text(R.id.text_view_posted_time));

        pinch(200, 300, 2400);
        // The spans grow twelvefold, from 200 to 2400, yet the scale stops at 5.
        assertEquals(5f, dialog.contentImage.getScaleX(), 0);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 100);
        touch(MotionEvent.ACTION_UP, 130, 100);
        // A 30 px one-finger drag while zoomed moves the image by exactly 30 px.
        assertEquals(30f, dialog.contentImage.getTranslationX(), 0);

        for (int id : new int[] {R.id.button_like, R.id.container_comments, R.id.container_likes, R.id.button_more}) {
            root.findViewById(id).performClick();
        }
        // The likes container calls onContentClicked, so the four clicks give like, comments,
        // content, actions.
        assertEquals(List.of("like", "comments", "content", "actions"), events);
        dialog.setPost(post("{'id':'p1','likesCount':4,'likedByMe':true}"));
        // updateLikes redraws the count from the post set just before.
        dialog.updateLikes();
        assertEquals("4", text(R.id.text_view_likes_count));

        pinch(2400, 1600, 200);
        // Shrinking the span from 2400 to 200 would cut the scale twelvefold, but it stops at 1.
        assertEquals(1f, dialog.contentImage.getScaleX(), 0);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // At scale 1, a 200 px downward drag closes the dialog once 300 ms of looper time has
        // passed.
        assertFalse(dialog.isShown());
    }

    @Test
    public void videoPostPlaysPausesAndShowsControlsAtTheEnd() throws Exception {
        MediaViewerDialog dialog = open("clip.mp4", "videoUrl");
        View header = root.findViewById(R.id.media_content_header);
        View playPause = root.findViewById(R.id.video_play_pause_image);
        // Playback starts by itself once the download finishes and the 50 ms preparation has
        // passed.
        waitFor(() -> shadowOf(dialog.mediaPlayer).getState() == State.STARTED);
        assertTrue(dialog.playing);
        assertNull(root.findViewWithTag("loading-indicator"));
        assertEquals(View.GONE, header.getVisibility());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        // A tap shows the header that is hidden during playback.
        assertEquals(View.VISIBLE, header.getVisibility());
        playPause.performClick();
        assertEquals(State.PAUSED, shadowOf(dialog.mediaPlayer).getState());
        playPause.performClick();
        assertEquals(State.STARTED, shadowOf(dialog.mediaPlayer).getState());
        // After resuming, the play/pause button is hidden again.
        assertEquals(View.GONE, playPause.getVisibility());
        // 1100 ms passes the 1000 ms duration, so completion clears playing and shows the header
        // and button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(dialog.playing);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.VISIBLE, playPause.getVisibility());

        root.findViewById(R.id.button_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShown());
    }

    @Test
    public void shortSwipeKeepsViewerVideoIsCachedAndFailedDownloadLogs() throws Exception {
        MediaViewerDialog image = open("red.png", "imageUrl");
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 250);
        // A 150 px drag followed by the same 300 ms leaves the viewer open, unlike the 200 px drag
        // above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(image.isShown());

        // none.mp4 isn't in the folder, so the download fails, a log under the MediaViewerDialog
        // tag appears and the player never leaves IDLE.
        MediaViewerDialog missing = open("none.mp4", "videoUrl");
        waitFor(() -> !ShadowLog.getLogsForTag("MediaViewerDialog").isEmpty());
        assertEquals(State.IDLE, shadowOf(missing.mediaPlayer).getState());

        MediaViewerDialog first = open("clip.mp4", "videoUrl");
        waitFor(() -> shadowOf(first.mediaPlayer).getState() == State.STARTED);
        // With the file deleted, the second dialog can only play the clip the first one already
        // fetched for that URL.
        new File(folder.getRoot(), "clip.mp4").delete();
        MediaViewerDialog second = open("clip.mp4", "videoUrl");
        waitFor(() -> shadowOf(second.mediaPlayer).getState() == State.STARTED);
        assertTrue(second.playing);
    }
}
