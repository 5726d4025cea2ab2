package im.getsocial.sdk.min;

import android.view.View;

/**
 * The likes count opens the post itself, as there is no likers event.
 */
class LikesClickListener implements View.OnClickListener {
    final MediaViewerDialog dialog;

    LikesClickListener(MediaViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        dialog.activityEventListener.onContentClicked(dialog.post);
    }
}
