package im.getsocial.sdk.min;

import android.view.View;

/**
 * The like button likes or unlikes the post.
 */
class LikeClickListener implements View.OnClickListener {
    final MediaViewerDialog dialog;

    LikeClickListener(MediaViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.activityEventListener.onLikeClicked(dialog.post);
    }
}
