/*
 * Click listener bound to one MediaViewerDialog at construction; each click calls that dialog's
 * dismiss and does nothing else.
 */
package im.getsocial.sdk.min;

import android.view.View;

/**
 * The back button closes the viewer.
 */
class BackClickListener implements View.OnClickListener {
    final MediaViewerDialog dialog;

    BackClickListener(MediaViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
