/*
 * Sends each click to the comments view's presenter, looking the presenter up anew on every click.
 */
package im.getsocial.sdk.min;

import android.view.View;

/**
 * The comments' load-more button: loads older comments.
 */
final class LoadMoreClickListener implements View.OnClickListener {
    private final CommentsView view;

    LoadMoreClickListener(CommentsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View button) {
        view.presenter().loadMore();
    }
}
