/*
 * Checks how ImageRequest downloads, decodes, transforms, caches and delivers images, using PNG
 * files that a HadesServer serves from a temporary folder under url() plus "/files/". Each test
 * starts with the static memory cache cleared and a new server rooted at that folder. image()
 * writes a solid-colour 64x64 PNG and returns its URL, and load() sends a request to a Result
 * callback through into() and waits for a bitmap or an error. await() alternates short sleeps with
 * draining the Robolectric main looper, so results posted to the main thread are delivered while
 * it polls.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stub.HadesServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRequestTest {
    /**
     * The same temporary folder is the server's root, so files written here can be downloaded by
     * URL.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HadesServer server;
    /**
     * Tests compare against this drawable with assertSame, so seeing it means no downloaded image
     * has replaced it yet.
     */
    private final Drawable placeholder = new ColorDrawable(Color.GREEN);

    @Before
    public void start() throws IOException {
        // memoryCache is static and outlives a test, so without clearing it a URL cached earlier
        // would be returned without any download.
        ImageRequest.memoryCache.clear();
        server = new HadesServer(0, folder.getRoot());
    }

    @After
    public void stop() {
        server.stop();
    }

    private String image(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The URL path "/files/" plus the file name is how the server finds the file in the folder
        // root.
        return server.url() + "/files/" + name;
    }

    /**
     * Gives up after 500 rounds of about 10 ms each, roughly 5 seconds, and the final assertTrue
     * makes a timeout fail the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int shownColor(ImageView view) {
        // Throws ClassCastException while the view still shows the ColorDrawable placeholder, so
        // callers first wait for a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * The fields are volatile because the test thread polls them while the request may set them
     * from another thread.
     */
    static final class Result implements Callback<Bitmap> {
        volatile Bitmap bitmap;
        volatile GetSocialException error;

        public void onSuccess(Bitmap result) {
            bitmap = result;
        }

        public void onFailure(GetSocialException exception) {
            error = exception;
        }
    }

    /**
     * Works on a mutable ARGB_8888 copy and leaves the source untouched, so a test can see which
     * transformation ran last at pixel (0,0) and whether the cached source stayed usable.
     */
    private static Transformation mark(final int color) {
        return source -> {
            Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
            copy.setPixel(0, 0, color);
            return copy;
        };
    }

    /**
     * Returns once either field is set; if neither is set within the wait, await fails the test.
     */
    private Result load(ImageRequest request) throws InterruptedException {
        Result result = new Result();
        request.into(result);
        await(() -> result.bitmap != null || result.error != null);
        return result;
    }

    @Test
    public void loadsIntoViewsAndCallbacksFromServerAndMemoryCache() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageRequest.load(image("red.png", Color.RED)).into(view, placeholder);
        // The placeholder is set before the download finishes.
        assertSame(placeholder, view.getDrawable());
        // Moves the main looper's clock 300 ms ahead so that delayed posts run before the test
        // polls for the bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, shownColor(view));

        String blue = image("blue.png", Color.BLUE);
        // The 64x64 blue source is resized to 30x20 and then marked, so pixel (0,0) is yellow from
        // the transformation and pixel (5,5) is still blue.
        Bitmap bitmap = load(ImageRequest.load(blue).resize(30, 20).transform(mark(Color.YELLOW))).bitmap;
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        assertEquals(Color.YELLOW, bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));

        // The file is deleted, so the only source left for this URL is the memory cache.
        new File(folder.getRoot(), "blue.png").delete();
        // Width 30 with no resize asked for shows that the cache entry, keyed by URL alone, holds
        // the resized bitmap from the previous request.
        assertEquals(30, load(ImageRequest.load(blue)).bitmap.getWidth());

        String missing = server.url() + "/files/missing.png";
        // A file the server doesn't have fails with ExceptionMapper.NETWORK.
        assertEquals(ExceptionMapper.NETWORK, load(ImageRequest.load(missing)).error.getErrorCode());
        ImageRequest.load(missing).into(view, placeholder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The extra sleep and idle give a late failure callback time to run before the placeholder
        // check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(placeholder, view.getDrawable());

        // The same view asks for cyan and then blue. Once cyan has landed in the cache it must
        // still show blue, so an older request can't overwrite the view's latest one.
        ImageView rebound = new ImageView(RuntimeEnvironment.getApplication());
        String cyan = image("cyan.png", Color.CYAN);
        ImageRequest.load(cyan).into(rebound, placeholder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ImageRequest.load(blue).into(rebound, placeholder);
        await(() -> ImageRequest.memoryCache.contains(cyan));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, shownColor(rebound));
    }

    @Test
    public void decodesTowardsTheAskedSizeAndScalesOnlyWhenNoSideMatches() throws Exception {
        String url = image("big.png", Color.RED);
        // Asking for 16x16 from a 64x64 file gives a 16-pixel-wide bitmap.
        Bitmap sampled = load(ImageRequest.load(url, 16, 16)).bitmap;
        assertEquals(16, sampled.getWidth());
        // Cleared because otherwise the 16-wide bitmap cached for this URL would be returned
        // below.
        ImageRequest.memoryCache.clear();
        // For 32x10 from 64x64, decoding toward the size gives 32x32. Its width already matches,
        // so no scaling to a height of 10 follows.
        Bitmap kept = load(ImageRequest.load(url).resize(32, 10)).bitmap;
        assertEquals(32, kept.getWidth());
        assertEquals(32, kept.getHeight());
    }

    @Test
    public void transformationFailuresReachTheCallbackAndTheCachedBitmapStaysUsable() throws Exception {
        String url = image("fail.png", Color.RED);
        GetSocialException error = load(ImageRequest.load(url).transform(source -> {
            throw new IllegalStateException("bad");
        })).error;
        // An ordinary exception from a transformation reaches the callback as
        // ExceptionMapper.UNKNOWN, and the decoded source stays cached.
        assertEquals(ExceptionMapper.UNKNOWN, error.getErrorCode());
        assertTrue(ImageRequest.memoryCache.contains(url));
        error = load(ImageRequest.load(url).transform(source -> {
            throw new OutOfMemoryError("full");
        })).error;
        // An OutOfMemoryError maps to code 103 and removes the URL's cache entry.
        assertEquals(103, error.getErrorCode());
        assertTrue(!ImageRequest.memoryCache.contains(url));

        // Two chained marks still give the expected pixel.
        assertEquals(Color.BLUE, load(ImageRequest.load(url).transform(mark(Color.BLUE)).transform(mark(Color.BLUE))).bitmap.getPixel(0, 0));
        // The result stays usable when an earlier transformation returns its input unchanged.
        assertTrue(!load(ImageRequest.load(url).transform(source -> source).transform(mark(Color.BLUE))).bitmap.isRecycled());
        // After all those transformations, the cached source can still be transformed again.
        assertEquals(Color.GREEN, load(ImageRequest.load(url).transform(mark(Color.GREEN))).bitmap.getPixel(0, 0));

        ImageCache memory = ImageRequest.memoryCache;
        ImageCache own = new MemoryImageCache();
        // With the static cache set to null, only the per-request cache given to cache() can hold
        // the bitmap.
        ImageRequest.memoryCache = null;
        try {
            load(ImageRequest.load(image("own.png", Color.RED)).cache(own).transform(mark(Color.BLUE)));
            assertTrue(!own.get(server.url() + "/files/own.png").isRecycled());
        } finally {
            // Restored in finally so the static cache is back for later tests even if an assertion
            // fails.
            ImageRequest.memoryCache = memory;
        }
    }
}
