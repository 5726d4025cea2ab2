/*
 * Shows one activity post as a header row followed by its comments in a list, with a comment input
 * bar unless read-only. The list has no pull-to-refresh or pull-to-load views; more comments are
 * fetched through a load-more button inside the header, which stays hidden until the presenter
 * turns it on. setupViews wires the input, adapter and header, and needs setActivityEventListener
 * called before it. The presenter pushes comments through showPosts, moves the list with
 * scrollToLatest and scrollToComment, and drives dialogs, a media preview and a lazily created
 * bubble attached to the content view's root.
 */
package im.getsocial.sdk.min;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.views.ActivityContainerView;
import im.getsocial.sdk.ui.internal.views.AssetButton;
import im.getsocial.sdk.ui.internal.views.InputContainer;
import im.getsocial.sdk.ui.internal.views.LoadingIndicator;
import im.getsocial.sdk.ui.internal.views.OverscrollingListView;

import java.util.ArrayList;
import java.util.List;

class CommentsView extends CommentsContract.CommentsViewBase {
    /**
     * The adapter is built over this instance, so showPosts refills it in place instead of
     * replacing it.
     */
    private final List<ActivityPost> posts = new ArrayList<>();
    private ActivityContainerView activityHeader;
    private OverscrollingListView listView;
    private ArrayAdapter<ActivityPost> adapter;
    private InputContainer commentInput;
    private ActivityFeedContract.ActivityViewBase.ActivityEventListener activityListener;
    private MediaViewerDialog mediaViewer;
    /**
     * The header's load-more container, which setLoadMoreVisible shows and hides.
     */
    private View loadMoreContainer;
    private BubbleLayout stateView;
    /**
     * When true, the input bar and the header's like button are hidden in setupViews.
     */
    final boolean readOnly;

    CommentsView(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public final void showPosts(List<ActivityPost> posts) {
        // The adapter is null until setupViews has run, so this must not be called before it.
        this.posts.clear();
        this.posts.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void clearInput() {
        commentInput.clear();
    }

    @Override
    public final void setInputEnabled(boolean enabled) {
        commentInput.setSendEnabled(enabled);
    }

    @Override
    public final void completeInput(String text) {
        commentInput.completeWord(text);
    }

    @Override
    public final void setActivityEventListener(ActivityFeedContract.ActivityViewBase.ActivityEventListener listener) {
        this.activityListener = listener;
    }

    @Override
    public final void stopLoading() {
        listView.stopLoading();
    }

    @Override
    public final void showReportDialog(final ActivityFeedContract.ActivityViewBase.ReportReasonListener listener) {
        // Item order fixes the indices below: 0 is spam and 1 is inappropriate.
        dialogBuilder().setItems(new CharSequence[]{
                localization.strings().ReportAsSpam, localization.strings().ReportAsInappropriate,
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        listener.onReasonSelected(ReportingReason.SPAM);
                        break;
                    case 1:
                        listener.onReasonSelected(ReportingReason.INAPPROPRIATE_CONTENT);
                        break;
                }
                dialog.dismiss();
            }
        }).setNegativeButton(localization.strings().CancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public final void showConfirmDialog(String title, final ActivityFeedContract.ActivityViewBase.ConfirmListener listener) {
        // The only item is the title, so index 0 confirms and Cancel only dismisses.
        dialogBuilder().setItems(new CharSequence[]{title}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    listener.onConfirmed();
                }
                dialog.dismiss();
            }
        }).setNegativeButton(localization.strings().CancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public final void showUserItems(List<UserItem> items) {
        getStateView().showItems(UserItemsProvider.class, new ItemCallbacks() {
            @Override
            public final void onItemSelected(Object item) {
                // The cast matches the provider class passed to showItems.
                UserItem user = (UserItem) item;
                CommentsView.this.presenter().onUserItemSelected(user);
            }

            @Override
            public final ItemProvider<UserItem> createProvider() {
                return new UserItemsProvider(CommentsView.this.context());
            }
        }, items);
    }

    @Override
    public final void showSuggestions(List<Suggestion> items) {
        getStateView().showItems(SuggestionsProvider.class, new ItemCallbacks() {
            @Override
            public final void onItemSelected(Object item) {
                Suggestion suggestion = (Suggestion) item;
                CommentsView.this.presenter().onSuggestionSelected(suggestion);
            }

            @Override
            public final ItemProvider<Suggestion> createProvider() {
                return new SuggestionsProvider(CommentsView.this.context());
            }
        }, items);
    }

    @Override
    public final void hideUserItems() {
        // Removes the bubble only while it lists user items.
        if (stateView != null && stateView.isShowingItems(UserItemsProvider.class)) {
            removeStateView();
        }
    }

    @Override
    public final void onSuggestionsLoaded() {
        // Removes the bubble only while it shows suggestions.
        if (stateView != null && stateView.isShowingItems(SuggestionsProvider.class)) {
            removeStateView();
        }
    }

    @Override
    public final void removeStateView() {
        ((ViewGroup) contentView()).removeView(stateView);

        // Clearing the field makes the next getStateView build a fresh bubble.
        stateView = null;
    }

    private BubbleLayout getStateView() {
        // The bubble is added to the content view's root, which must therefore be a ViewGroup.
        if (stateView == null) {
            stateView = new BubbleLayout(context());
            ((ViewGroup) contentView()).addView(stateView);
            ThemeStyler.create(context()).setBubbleStyle(stateView, false);
        }
        return stateView;
    }

    @Override
    public final void showMediaPreview(ActivityPost post) {
        // A new dialog is created on each call, and the field tracks it for update and dismissal.
        mediaViewer = new MediaViewerDialog();
        mediaViewer.setPost(post);
        mediaViewer.setActivityEventListener(activityListener);
        mediaViewer.show(host().getActivity().getFragmentManager(), "MediaPreview");
    }

    @Override
    public final void updateMediaPreview(ActivityPost post) {
        // Updates only while a preview is visible; otherwise the post is ignored.
        if (isMediaPreviewShowing()) {
            mediaViewer.setPost(post);
            mediaViewer.updateLikes();
        }
    }

    @Override
    public final void dismissMediaPreview() {
        if (isMediaPreviewShowing()) {
            mediaViewer.dismiss();
            // Clearing the field makes isMediaPreviewShowing false until the next preview opens.
            mediaViewer = null;
        }
    }

    private boolean isMediaPreviewShowing() {
        return mediaViewer != null && mediaViewer.isShown();
    }

    @Override
    public final void showBubbleLoading() {
        // Does nothing when no bubble exists.
        if (stateView != null) {
            LoadingIndicator.show(stateView);
        }
    }

    @Override
    public final void hideBubbleLoading() {
        if (stateView != null) {
            LoadingIndicator.hide(stateView);
        }
    }

    @Override
    public final Feed<UserItem> getUserItemsFeed() {
        return commentInput.getUserItemsFeed();
    }

    @Override
    public final Feed<Suggestion> getSuggestionsFeed() {
        return commentInput.getSuggestionsFeed();
    }

    @Override
    public final void showActivityPost(ActivityPost post) {
        activityHeader.setActivityPost(post);
    }

    @Override
    public final void setHeaderEventListener(ActivityContainerView.OnActivityEventListener listener) {
        activityHeader.setActivityEventListener(listener);
    }

    @Override
    public final void setLoadMoreVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the header.
        loadMoreContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void scrollToLatest() {
        // The header is row 0, so with 3 comments the rows run 1 to 3, and scrolling to
        // posts.size() (3) reaches the last comment.
        listView.scrollToItem(posts.size());
    }

    @Override
    public final void scrollToComment(String commentId) {
        // For comments [a, b, c] and id "b", the match is at i = 1, so the list scrolls to row 2.
        // An unknown id leaves the list where it is.
        for (int i = 0; i < posts.size(); i++) {
            if (commentId.equals(posts.get(i).getId())) {
                // The header occupies the first row of the list.
                listView.scrollToItem(i + 1);
                return;
            }
        }
    }

    @Override
    public final View createContentView(ViewGroup container) {
        View view = LayoutInflater.from(context()).inflate(R.layout.contentview_comments, container);

        // Passing null for both overscroll views means the list has no pull gestures, and loading
        // more goes through the header button.
        listView = new OverscrollingListView(context(), null, null);

        ((FrameLayout) view.findViewById(R.id.list_view_comments)).addView(listView);

        return view;
    }

    @Override
    public final void setupViews() {
        // Unlike the activities feed, the input comes from the inflated layout instead of being
        // created in code.
        commentInput = findView(R.id.post_comment_container, InputContainer.class);

        commentInput.setPresenter(presenter());

        // The hidden input is still wired up, so the input methods never act on null.
        if (readOnly) {
            commentInput.setVisibility(View.GONE);
        }

        commentInput.setPlaceholder(localization.strings().CommentsPostPlaceholder);

        commentInput.setBackgroundColor(ThemeProvider.getInstance().getTheme().getElements().getCommentInputBar().getBgColor().getValue());
        ThemeStyler.create(context()).setContentHeight(commentInput);

        // Takes activityListener, so setActivityEventListener must be called before setupViews; a
        // later call does not reach the adapter.
        adapter = new CommentsAdapter(this, context(), posts, activityListener);

        // Inflated without a parent, and added to the list below as its header row, which the
        // scroll methods offset by one.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(context()).inflate(R.layout.header_comments_view, null);
        activityHeader = headerView.findViewById(R.id.header_activity_post_view);
        if (readOnly) {
            activityHeader.hideLikeButton();
        }
        activityHeader.setMaxLines(100);

        AssetButton loadMoreButton = headerView.findViewById(R.id.load_more_button);
        loadMoreButton.setTitle(localization.strings().CommentsMoreCommentsButton);
        // The content description and focusability let accessibility services read the button and
        // move focus to it.
        loadMoreButton.setContentDescription(localization.strings().CommentsMoreCommentsButton);
        loadMoreButton.setFocusable(true);

        AssetButtonStyle loadMoreStyle = ThemeProvider.getInstance().getTheme().getElements().getLoadMoreButton();
        ThemeStyler.create(context()).applyButtonStyle(loadMoreButton, loadMoreStyle);

        loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
        loadMoreContainer = headerView.findViewById(R.id.load_more_button_container);
        // Given the comment background colour so the button's strip blends with the comment rows.
        loadMoreContainer.setBackgroundColor(ThemeProvider.getInstance().getTheme().getElements().getActivityComment().getBgColor().getValue());

        listView.addListHeader(headerView);
        listView.bindAdapter(adapter);
        listView.setListDivider(null);

        // The button starts hidden until the presenter calls setLoadMoreVisible(true).
        setLoadMoreVisible(false);
    }
}
