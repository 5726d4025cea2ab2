/*
 * Starts video playback once the MediaPlayer has prepared, reaching MediaViewerDialog through the
 * callback's dialog field: it starts the dialog's player, refits the video, marks it playing,
 * swaps to the pause icon and hides the controls.
 */
package im.getsocial.sdk.min;

import android.media.MediaPlayer;

import im.getsocial.sdk.ui.internal.views.LoadingIndicator;

class PreparedListener
    implements MediaPlayer.OnPreparedListener
{

    final VideoLoadCallback callback;

    PreparedListener(VideoLoadCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        // Checks the dialog's own player field, not the argument, so nothing starts after
        // onDestroy has released and cleared it.
        if (callback.dialog.mediaPlayer != null)
        {
            callback.dialog.mediaPlayer.start();
            callback.dialog.updateVideoLayout();
            callback.dialog.playing = true;
            callback.dialog.updatePlayPauseIcon();
            callback.dialog.hideMediaControls();
        }
        // The loading indicator and the controls are hidden even when playback is skipped.
        LoadingIndicator.hide(callback.dialog.contentView);
        callback.dialog.hideMediaControls();
    }
}
