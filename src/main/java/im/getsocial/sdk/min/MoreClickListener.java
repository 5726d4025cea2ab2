package im.getsocial.sdk.min;

import android.view.View;

/**
 * The more button asks for the post's actions.
 */
class MoreClickListener implements View.OnClickListener {
    final MediaViewerDialog dialog;

    MoreClickListener(MediaViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.activityEventListener.onActionsClicked(dialog.post);
    }
}
