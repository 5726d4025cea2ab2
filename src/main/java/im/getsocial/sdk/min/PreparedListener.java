package im.getsocial.sdk.min;

import android.media.MediaPlayer;

import im.getsocial.sdk.ui.internal.views.LoadingIndicator;

class PreparedListener
    implements android.media.MediaPlayer.OnPreparedListener
{

    final VideoLoadCallback outer;

    PreparedListener(VideoLoadCallback videoloadcallback)
    {
        outer = videoloadcallback;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer)
    {
        // The player may already have been released and nulled by onDestroy before preparation
        // ends; the loading indicator is hidden either way. Layout follows start because the video
        // size is known only once prepared.
        if (outer.dialog.mediaPlayer != null)
        {
            outer.dialog.mediaPlayer.start();
            outer.dialog.updateVideoLayout();
            outer.dialog.playing = true;
            outer.dialog.updatePlayPauseIcon();
            outer.dialog.hideMediaControls();
        }
        LoadingIndicator.hide(outer.dialog.contentView);
        outer.dialog.hideMediaControls();
    }
}
