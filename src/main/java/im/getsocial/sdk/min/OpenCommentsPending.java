package im.getsocial.sdk.min;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.UiAction;

/**
 * Opens the post's comments over the feed, read-only when the feed is, with the feed's UI action
 * listener.
 */
final class OpenCommentsPending implements UiAction.Pending {
    private final ActivityPresenter presenter;
    private final ActivityPost post;

    OpenCommentsPending(ActivityPresenter presenter, ActivityPost post) {
        this.presenter = presenter;
        this.post = post;
    }

    @Override
    public final void proceed() {
        CommentsContract.CommentsPresenterCallbacks comments = new CommentsContract.CommentsPresenterCallbacks(post, presenter.readOnly, null);
        comments.uiActionListener = presenter.uiActionListener;
        presenter.open(comments);
    }
}
