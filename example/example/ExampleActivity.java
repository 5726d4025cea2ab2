package example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.invites.InviteChannel;
import im.getsocial.sdk.min.InviteChannelAdapter;
import im.getsocial.sdk.ui.FeedWindow;

/**
 * The host app's part: it starts the SDK, whose app id and server URL are the app's settings
 * (manifest meta-data "im.getsocial.sdk.AppId" and "im.getsocial.sdk.HadesUrl"), and opens the
 * activity feed once the SDK is ready.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        GetSocial.init(this, new CompletionCallback() {
            @Override
            public void onSuccess() {
                FeedWindow.open(ExampleActivity.this, null, new InviteChannelAdapter.ChannelClickListener() {
                    @Override
                    public void onChannelClick(InviteChannel channel) {
                        Log.i("Example", "Invite through " + channel.getChannelName());
                    }
                }, null, false);
            }

            @Override
            public void onFailure(GetSocialException exception) {
                Log.w("Example", "The SDK did not start: " + exception);
            }
        });
    }
}
