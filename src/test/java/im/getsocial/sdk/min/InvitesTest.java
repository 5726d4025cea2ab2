/*
 * Checks the invites dialog opened from FeedWindow against providers registered on the server. Of
 * three providers only the two enabled ones are listed, ordered by their number: Chat (1) before
 * Email (2), while SMS is disabled. Chat's icon is loaded from chat.png, a blue 40x40 PNG written
 * into the server's folder, and Email's icon has a set colour. Rows alternate background colours.
 * Clicking a row passes its InviteChannel to the listener given to FeedWindow.open, and showFeeds
 * switches the same dialog back to the feed title.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import im.getsocial.sdk.invites.InviteChannel;
import im.getsocial.sdk.ui.FeedWindow;
import im.getsocial.sdk.ui.R;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvitesTest extends SdkTestCase {
    /**
     * Reads pixel (20,20), the centre of the 40x40 icon. Before the icon has loaded the cast
     * throws, and SdkTestCase.await treats that as not yet.
     */
    private static int iconColor(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageViewInviteIcon)).getDrawable()).getBitmap().getPixel(20, 20);
    }

    @Test
    public void invitesListTheServersChannelsWithThemedOrDownloadedIconsAndATapPicksOne() throws Exception {
        startSdk();
        server.addInviteProvider(APP_ID, "email", "Email", 2, true);
        server.addInviteProvider(APP_ID, "chat", "Chat", 1, true);
        server.addInviteProvider(APP_ID, "sms", "SMS", 3, false);
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(files.newFile("chat.png"))) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<InviteChannel> picked = new ArrayList<>();
        // picked::add is passed as the invite listener, so each tapped channel is appended to
        // picked.
        ContentPresenter presenter = FeedWindow.open(Robolectric.buildActivity(Activity.class).setup().get(), null, picked::add, null, false);

        presenter.showInvites();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invite friends", ((TextView) dialog.findViewById(R.id.titleViewWindowTitle)).getText().toString());
        ListView list = dialog.findViewById(R.id.list_view_invite_providers);
        // Two rows, not three, because the SMS provider was registered as disabled.
        await(() -> list.getChildCount() == 2);
        // Moves the looper clock ahead so delayed image work can run before polling for the
        // downloaded blue icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> iconColor(list.getChildAt(0)) == Color.BLUE);
        View chat = list.getChildAt(0);
        View email = list.getChildAt(1);
        assertEquals("Chat", ((TextView) chat.findViewById(R.id.textViewInviteName)).getText().toString());
        assertEquals("Email", ((TextView) email.findViewById(R.id.textViewInviteName)).getText().toString());
        assertEquals(0xFFE53935, iconColor(email));
        // The first row gets the light grey background and the second white.
        assertEquals(0xFFF5F5F5, ((ColorDrawable) chat.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) email.getBackground()).getColor());

        email.performClick();
        assertEquals("email", picked.get(0).getChannelId());
        // A single click produced exactly one callback.
        assertEquals(1, picked.size());
        presenter.showFeeds();
        assertEquals("Activities", ((TextView) dialog.findViewById(R.id.titleViewWindowTitle)).getText().toString());
    }
}
