/*
 * Drives the example end to end in one Robolectric test. It writes three one-colour PNGs to a temp
 * directory, creates a HadesServer over that directory with three global posts, and points the SDK
 * at it through the application's meta-data. It then creates ExampleActivity and idles the main
 * looper until the latest dialog holds a ListView with at least three rows, or 20 seconds pass.
 * After two more seconds for images, it prints the visible view tree and draws the window into
 * target/example.png. find and print both walk the view hierarchy depth first.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.ui.internal.views.AssetButton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.HadesServer;

/**
 * Runs the example under Robolectric against the stubs/ server, which it starts with a few posts:
 * prints what the screen shows and writes a screenshot to target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // The server is given this directory, and setImage below refers to garden.png in it
        // through the server's /files/ path.
        File files = Files.createTempDirectory("example").toFile();
        // images[i] is filled with colours[i], so both arrays must keep the same length.
        String[] images = {"garden", "user-anna", "user-ben"};
        int[] colours = {0xFF43A047, 0xFFFB8C00, 0xFF5E35B1};
        for (int i = 0; i < images.length; i++) {
            // Each image is 300 by 200 pixels of one flat colour, saved as <name>.png; PNG is
            // lossless, so the quality argument of 100 has no effect.
            Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            image.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(new File(files, images[i] + ".png"))) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The app id registered here must match the AppId put in the meta-data below.
        HadesServer server = new HadesServer(0, files);
        server.addApp("example-app");
        server.addPost("global", "user-anna", "Anna Lee", "Welcome to the #garden club, @everyone!");
        // addPost's return value is passed to setImage, so only the second post gets the garden
        // image, addressed by the server's own URL.
        server.setImage(server.addPost("global", "user-ben", "Ben Stone", "First tomatoes of the year"), server.url() + "/files/garden.png");
        server.addPost("global", "user-anna", "Anna Lee", "See https://example.org for the schedule");

        // These are the meta-data keys GetSocial.init reads for the app id and the server URL.
        // Setting them on the application info before the activity is built is what lets init see
        // them.
        Bundle settings = new Bundle();
        settings.putString("im.getsocial.sdk.AppId", "example-app");
        settings.putString("im.getsocial.sdk.HadesUrl", server.url());
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = settings;
        // setup runs the activity through onCreate, so GetSocial.init starts here; the feed opens
        // only later, from init's success callback.
        Robolectric.buildActivity(ExampleActivity.class).setup();

        Dialog window = null;
        ListView posts = null;
        // Polls every 50 ms for up to 20 seconds. The wall-clock sleep lets background work
        // progress, while idling the main looper runs its posted callbacks. The loop stops once
        // three rows are listed, matching the three posts added above.
        for (long end = System.currentTimeMillis() + 20000; (posts == null || posts.getCount() < 3) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            window = ShadowDialog.getLatestDialog();
            posts = window == null ? null : find(window.getWindow().getDecorView(), ListView.class);
        }
        // Lets the post images and avatars arrive.
        for (int i = 0; i < 40; i++, Thread.sleep(50)) {
            // Forty rounds of 50 ms give about two seconds of both real and looper time, which
            // also runs delayed main-thread tasks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The dialog's decor view is the whole feed window, used for both the text dump and the
        // screenshot.
        View screen = window.getWindow().getDecorView();
        print(screen, "");
        // The bitmap takes the decor view's laid-out size, fixed by the qualifiers at 360 by 640
        // dp at xhdpi; the NATIVE graphics mode set on the class gives real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative, so a target directory must exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/example.png");
        server.stop();
    }

    /**
     * Pre-order search: it returns the view itself if it has the type, otherwise the first match
     * among its children in order, or null when the subtree has none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints the shown texts, [buttons] and <inputs>, one a line, rows indented. */
    private static void print(View view, String indent) {
        // Hidden and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "<" + ((EditText) view).getHint() + ">");
        } else if (view instanceof AssetButton) {
            // The label is the button's own text if non-empty, otherwise its content description,
            // otherwise the resource entry name of its id; that last case needs an id that names a
            // resource.
            CharSequence label = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println(indent + "[" + (label != null ? label : view.getResources().getResourceEntryName(view.getId())) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Only a ListView's children get two more spaces, so each row's texts stand indented
            // under the list; other groups keep the current indent.
            print(((ViewGroup) view).getChildAt(i), indent + (view instanceof ListView ? "  " : ""));
        }
    }
}
