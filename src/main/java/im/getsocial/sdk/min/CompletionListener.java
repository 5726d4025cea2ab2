/*
 * Handles the end of video playback in MediaViewerDialog: it pauses through the dialog, which
 * clears its playing flag and swaps the icon, then shows the header, the likes/comments bar and,
 * for video posts, the play icon.
 */
package im.getsocial.sdk.min;

import android.media.MediaPlayer;
import android.view.View;

class CompletionListener
    implements MediaPlayer.OnCompletionListener
{

    final VideoLoadCallback callback;

    CompletionListener(VideoLoadCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer player)
    {
        callback.dialog.pauseVideo();
        callback.dialog.mediaHeader.setVisibility(View.VISIBLE);
        callback.dialog.likesCommentsContainer.setVisibility(View.VISIBLE);
        if (callback.dialog.post.hasVideo())
        {
            callback.dialog.playPauseIcon.setVisibility(View.VISIBLE);
        }
    }
}
