package im.getsocial.sdk.min;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;

import java.io.File;
import java.io.IOException;

/**
 * Prepares the viewer's player on the downloaded video; PreparedListener then plays it.
 */
class VideoLoadCallback implements Callback<File> {
    final MediaViewerDialog dialog;

    VideoLoadCallback(MediaViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(File video) {
        // The viewer may have been closed, and its player released, during the download.
        if (dialog.mediaPlayer == null) {
            return;
        }
        try {
            dialog.mediaPlayer.setDataSource(video.getPath());
            dialog.mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            dialog.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            dialog.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            MediaViewerDialog.logger.error("Could not open video " + video + ", error: " + e.getMessage());
        }
    }

    @Override
    public final void onFailure(GetSocialException error) {
        MediaViewerDialog.logger.error("Could not download video " + dialog.post.getVideoUrl() + ", error: " + error.getMessage());
    }
}
