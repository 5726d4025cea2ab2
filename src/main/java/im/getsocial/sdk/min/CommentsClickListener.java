/*
 * Each click first dismisses the dialog, then passes the dialog's post to its activity event
 * listener's onCommentsClicked.
 */
package im.getsocial.sdk.min;

import android.view.View;

/**
 * The comments count opens the post's comments.
 */
class CommentsClickListener implements View.OnClickListener {
    final MediaViewerDialog dialog;

    CommentsClickListener(MediaViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        dialog.activityEventListener.onCommentsClicked(dialog.post);
    }
}
