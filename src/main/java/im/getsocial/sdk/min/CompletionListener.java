package im.getsocial.sdk.min;

import android.media.MediaPlayer;

class CompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    final VideoLoadCallback outer;

    CompletionListener(VideoLoadCallback videoloadcallback)
    {
        outer = videoloadcallback;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        // Pausing first clears the playing flag so the icon switches to play; the controls then
        // reappear so the video can be replayed.
        outer.dialog.pauseVideo();
        outer.dialog.mediaHeader.setVisibility(0);
        outer.dialog.likesCommentsContainer.setVisibility(0);
        if (outer.dialog.post.hasVideo())
        {
            outer.dialog.playPauseIcon.setVisibility(0);
        }
    }
}
