/*
 * Checks that the default theme configuration loads with known values and that ThemeStyler applies
 * it to real Android views. The test runs under Robolectric with native graphics, so bitmaps hold
 * real pixels. Injector bindings are made in bind() before every test. The avatar check serves a
 * PNG from a local HadesServer and pumps the main looper until the image view's drawable changes
 * from its placeholder.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import im.getsocial.sdk.ui.internal.views.AssetButton;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stub.HadesServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {
    /**
     * Gives each test a fresh folder, which the server serves through GET /files/<name>.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void bind() {
        // Runs before every test, so Injector already holds the context and ThemeProvider when
        // getInstance and create are called.
        Injector.bind(Context.class, context);
        Injector.bind(ThemeProvider.class, ThemeProvider.class);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void defaultConfigurationLoadsAndStylesViews() throws Exception {
        WidgetTheme theme = ThemeProvider.getInstance().getTheme();
        // 360 is the theme's own design width, read as a raw value and not as pixels.
        assertEquals(360, theme.getBaseDesign().getWidth().getValue());
        assertEquals(1.5, theme.getElements().getActivityImage().getAspectRatio().getValue(), 0);
        assertEquals(8, theme.getElements().getActivityActionButton().getBgImageNormalInsets().getLeft().getValue());
        // The link names its text style, which is resolved through getTextStyles() to read its
        // color.
        assertEquals(0xFF1E88E5, theme.getTextStyles().get(theme.getElements().getLink().getTextStyle()).getFontColor().getValue());

        ThemeStyler styler = ThemeStyler.create(context);
        TextView name = new TextView(context);
        styler.applyEntityNameStyle(name);
        assertEquals(0xFF212121, name.getCurrentTextColor());
        assertEquals(28f, name.getTextSize(), 0);
        // A different Typeface object shows that the theme's font replaced the default.
        assertNotSame(Typeface.DEFAULT, name.getTypeface());

        AssetButton like = new AssetButton(context, null);
        styler.setLikeButton(true, like);
        // Pixel (20, 6) of the liked state's bitmap must be the theme's red.
        assertEquals(0xFFE53935, ((BitmapDrawable) like.getBackground().getCurrent()).getBitmap().getPixel(20, 6));
        assertEquals(40, like.getLayoutParams().width);

        // A 72x72 solid green image, saved so the server can serve it as /files/face.png.
        Bitmap face = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "face.png"))) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Port 0 lets the system pick a free port, which url() then reports.
        HadesServer server = new HadesServer(0, folder.getRoot());
        ImageView avatar = new ImageView(context);
        styler.setImage(server.url() + "/files/face.png", avatar);
        Drawable placeholder = avatar.getDrawable();
        // First runs 300 ms of scheduled looper work, then retries up to 500 times, sleeping 10 ms
        // and idling, until the downloaded image replaces the placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 500 && avatar.getDrawable() == placeholder; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The centre stays green, a pixel one row below the top edge is the blue outline, and (8,
        // 8) is transparent, so the corners are clipped away.
        assertEquals(0xFF00FF00, shown.getPixel(36, 36));
        assertEquals(0xFF1E88E5, shown.getPixel(36, 1));
        assertEquals(0, shown.getPixel(8, 8));

        FrameLayout parent = new FrameLayout(context);
        View divider = new View(context);
        // The 100x100 parameters are replaced by the styler: height 2, left margin 112.
        parent.addView(divider, new FrameLayout.LayoutParams(100, 100));
        styler.setDivider(divider, true);
        assertEquals(2, divider.getLayoutParams().height);
        assertEquals(112, ((FrameLayout.LayoutParams) divider.getLayoutParams()).leftMargin);
        assertEquals(0xFFE0E0E0, ((android.graphics.drawable.ColorDrawable) divider.getBackground()).getColor());
    }

    @Test
    public void stretchableDrawableKeepsCornersAndStretchesMiddle() {
        AssetButton button = new AssetButton(context, null);
        ThemeStyler.create(context).setActionButtonStyle(button);
        Drawable drawable = button.getBackground().getCurrent();
        assertTrue(drawable instanceof StretchableDrawable);
        Bitmap first = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        // This first draw happens before any bounds are set; later sameAs checks prove it painted
        // nothing.
        drawable.draw(new Canvas(first));
        drawable.setBounds(0, 0, 300, 150);
        drawable.draw(new Canvas(first));
        // At default density, corner (0, 0) stays transparent, pixels just inside the top and
        // bottom-right edges are blue, and the centre is blue, so the middle was stretched to
        // 300x150.
        assertEquals(0, first.getPixel(0, 0));
        assertEquals(0xFF1E88E5, first.getPixel(10, 1));
        assertEquals(0xFF1E88E5, first.getPixel(289, 148));
        assertEquals(0xFF1E88E5, first.getPixel(150, 75));
        Bitmap second = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(second));
        // Same pixels with one draw as with two, so the draw with unset bounds left nothing.
        assertTrue(first.sameAs(second));
        drawable.setBounds(0, 0, 0, 150);
        drawable.draw(new Canvas(second));
        // A zero-width bounds draw must also leave the canvas unchanged.
        assertTrue(first.sameAs(second));
    }
}
