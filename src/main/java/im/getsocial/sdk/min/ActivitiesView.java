/*
 * Shows an activity feed as a pull-to-refresh list, with a post input bar at the top unless
 * read-only, and sends the user's gestures back to the presenter. createContentView builds the
 * list and input first. setupViews must run after it and after setActivityEventListener, because
 * it wires the input to the presenter and builds the adapter over the shared posts list with the
 * listener held at that moment. The presenter then pushes data in through showPosts, the
 * empty-state placeholder, dialogs, a media preview dialog, and a lazily created bubble that lists
 * user or suggestion items for the input.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.sharedl10n.LocalizationAdapter;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.views.InputContainer;
import im.getsocial.sdk.ui.internal.views.LoadingIndicator;
import im.getsocial.sdk.ui.internal.views.OverscrollView;
import im.getsocial.sdk.ui.internal.views.OverscrollingListView;
import im.getsocial.sdk.ui.internal.views.PlaceholderView;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesView extends ActivitiesContract.ActivitiesViewBase {
    /**
     * Fixed at construction from whether any hashtag was given, and chooses the placeholder
     * wording in showEmptyState.
     */
    private final boolean hasHashtagFilter;
    /**
     * When true, the input bar is never attached to the list in createContentView.
     */
    final boolean readOnly;
    private final List<String> hashtags;
    /**
     * The adapter is built over this same list instance, so showPosts refills it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private final List<ActivityPost> posts = new ArrayList<>();
    private FrameLayout container;
    private OverscrollingListView listView;
    private ActivityFeedContract.ActivityViewBase.ActivityEventListener activityListener;
    private FeedAdapter adapter;
    /**
     * Holds only the latest preview opened by showMediaPreview, and is set back to null when
     * dismissMediaPreview closes it.
     */
    private MediaViewerDialog mediaPreview;
    /**
     * Created on first need by getStateView and null whenever no bubble is attached; the null
     * checks in the bubble methods rely on this.
     */
    private BubbleLayout stateView;
    private InputContainer inputContainer;

    /**
     * hashtags must be non-null. It is copied, so later changes to the caller's list do not alter
     * the placeholder text.
     */
    public ActivitiesView(boolean readOnly, List<String> hashtags) {
        this.readOnly = readOnly;
        hasHashtagFilter = !hashtags.isEmpty();
        this.hashtags = new ArrayList<>(hashtags);
    }

    @Override
    public final void setActivityEventListener(ActivityFeedContract.ActivityViewBase.ActivityEventListener listener) {
        activityListener = listener;
    }

    @Override
    public final void showPosts(List<ActivityPost> items) {
        // Clearing and refilling keeps the adapter's reference valid. The adapter is null until
        // setupViews has run, so this must not be called before it.
        posts.clear();
        posts.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void clearInput() {
        inputContainer.clear();
    }

    @Override
    public final void setInputEnabled(boolean active) {
        inputContainer.setSendEnabled(active);
    }

    @Override
    public final void completeInput(String text) {
        inputContainer.completeWord(text);
    }

    @Override
    public final View createContentView(ViewGroup container) {
        // Building RefreshView and LoadMoreView reads localization, so localization must already
        // be available when this runs.
        View view = LayoutInflater.from(context()).inflate(R.layout.contentview_activities, container);
        inputContainer = new InputContainer(context());
        listView = new OverscrollingListView(context(), new RefreshView(context()), new LoadMoreView(context()));
        // Read-only feeds get no input row, but the input is still created, so the input methods
        // below never act on null.
        if (!readOnly) {
            listView.setTopView(inputContainer);
        }
        this.container = view.findViewById(R.id.container_activities);
        this.container.addView(listView);
        return view;
    }

    @Override
    public final void setupViews() {
        inputContainer.setPresenter(presenter());

        inputContainer.setBackgroundColor(ThemeProvider.getInstance().getTheme().getElements().getActivityInputBar().getBgColor().getValue());
        inputContainer.setPlaceholder(localization.strings().ActivityPostPlaceholder);

        // Built here rather than in createContentView because it takes activityListener, which
        // must be set before this call; a later setActivityEventListener does not reach the
        // adapter.
        adapter = new ActivitiesAdapter(this, context(), posts, activityListener);
        listView.bindAdapter(adapter);
        listView.setListDivider(null);
    }

    @Override
    public final void stopLoading() {
        listView.stopLoading();
    }

    @Override
    public final void showEmptyState() {
        // The presenter calls this for an empty result without calling showContent itself, so the
        // content area is made visible here.
        showContent();
        if (hasHashtagFilter) {
            // hasHashtagFilter guarantees that index 0 exists. For ["cats", "dogs"] the message
            // becomes "#cats, #dogs"; for ["cats"] it is just "#cats".
            StringBuilder message = new StringBuilder("#");
            message.append(hashtags.get(0));
            for (int i = 1; i < hashtags.size(); i++) {
                message.append(", #");
                message.append(hashtags.get(i));
            }
            PlaceholderView.show(
                    container,
                    LocalizationAdapter.noResults(localization, message.toString()),
                    localization.strings().ActivityAllNoActivitiesPlaceholderMessage,
                    ThemeProvider.getInstance().getTheme().getElements().getNoSearchResultsPlaceholder().getImage()
            );
        } else {
            PlaceholderView.show(
                    container,
                    localization.strings().ActivityAllNoActivitiesPlaceholderTitle,
                    localization.strings().ActivityAllNoActivitiesPlaceholderMessage,
                    ThemeProvider.getInstance().getTheme().getElements().getNoActivityPlaceholder().getImage()
            );
        }
        // Making the list the container's last child draws it over the container's other children.
        container.bringChildToFront(listView);
    }

    @Override
    public final void hideEmptyState() {
        PlaceholderView.hide(container);
    }

    @Override
    public final void showReportDialog(final ActivityFeedContract.ActivityViewBase.ReportReasonListener listener) {
        // The item order fixes the indices checked below: 0 is spam and 1 is inappropriate, so
        // reorder both together.
        dialogBuilder().setItems(new CharSequence[]{
                localization.strings().ReportAsSpam, localization.strings().ReportAsInappropriate,
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any other index reports nothing, and the dialog is still dismissed.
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
    public final void showMediaPreview(ActivityPost post) {
        // A new dialog is created on each call, and the field then points at it for later updates
        // and dismissal.
        mediaPreview = new MediaViewerDialog();
        mediaPreview.setPost(post);
        mediaPreview.setActivityEventListener(activityListener);
        mediaPreview.show(host().getActivity().getFragmentManager(), "MediaPreview");
    }

    @Override
    public final void updateMediaPreview(ActivityPost post) {
        // Updates only while a preview is visible; otherwise the post is ignored.
        if (isMediaPreviewShowing()) {
            mediaPreview.setPost(post);
            mediaPreview.updateLikes();
        }
    }

    @Override
    public final void dismissMediaPreview() {
        if (isMediaPreviewShowing()) {
            mediaPreview.dismiss();
            // Clearing the field makes isMediaPreviewShowing short-circuit to false until the next
            // preview opens.
            mediaPreview = null;
        }
    }

    private boolean isMediaPreviewShowing() {
        return mediaPreview != null && mediaPreview.isShown();
    }

    @Override
    public final void showConfirmDialog(String title, final ActivityFeedContract.ActivityViewBase.ConfirmListener listener) {
        // The only item is the title itself, so tapping it (index 0) confirms, while Cancel only
        // dismisses.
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
        // Uses the shared bubble, creating it if needed. The selected item is cast back to
        // UserItem, which matches the provider class passed here.
        getStateView().showItems(UserItemsProvider.class, new ItemCallbacks() {
            @Override
            public final void onItemSelected(Object item) {
                ActivitiesView.this.presenter().onUserItemSelected((UserItem) item);
            }

            @Override
            public final ItemProvider<UserItem> createProvider() {
                return new UserItemsProvider(ActivitiesView.this.context());
            }
        }, items);
    }

    @Override
    public final void showSuggestions(List<Suggestion> items) {
        getStateView().showItems(SuggestionsProvider.class, new ItemCallbacks() {
            @Override
            public final void onItemSelected(Object item) {
                ActivitiesView.this.presenter().onSuggestionSelected((Suggestion) item);
            }

            @Override
            public final ItemProvider<Suggestion> createProvider() {
                return new SuggestionsProvider(ActivitiesView.this.context());
            }
        }, items);
    }

    @Override
    public final void hideUserItems() {
        // Removes the bubble only while it lists user items, so a bubble showing suggestions
        // survives this call.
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
        // Clearing the field makes the next getStateView build and attach a fresh bubble.
        container.removeView(stateView);

        stateView = null;
    }

    private BubbleLayout getStateView() {
        // The bubble is added as the container's last child, on top of the list.
        if (stateView == null) {
            stateView = new BubbleLayout(context());
            container.addView(stateView);
            ThemeStyler.create(context()).setBubbleStyle(stateView, true);
        }
        return stateView;
    }

    @Override
    public final Feed<UserItem> getUserItemsFeed() {
        return inputContainer.getUserItemsFeed();
    }

    @Override
    public final Feed<Suggestion> getSuggestionsFeed() {
        return inputContainer.getSuggestionsFeed();
    }

    @Override
    public final void showBubbleLoading() {
        // Does nothing when no bubble exists, so loading calls cannot create one.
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
    public final void scrollToLatest() {
        // The latest posts count as the top of this list.
        listView.scrollToTop();
    }

    /**
     * The overscroll view pulled down above the list. Releasing it calls the presenter's refresh.
     */
    private class RefreshView extends OverscrollView {
        public RefreshView(Context context) {
            super(context,
                    ActivitiesView.this.localization.strings().PullDownToRefresh,
                    ActivitiesView.this.localization.strings().ReleaseToRefresh,
                    new Runnable() {
                        @Override
                        public void run() {
                            ActivitiesView.this.presenter().refresh();
                        }
                    });
            // Aligns the view's content to its bottom edge.
            setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The overscroll view pulled up past the end of the list. Releasing it calls the presenter's
     * loadMore.
     */
    private class LoadMoreView extends OverscrollView {
        public LoadMoreView(Context context) {
            super(context,
                    ActivitiesView.this.localization.strings().PullUpToLoadMore,
                    ActivitiesView.this.localization.strings().ReleaseToLoadMore,
                    new Runnable() {
                        @Override
                        public void run() {
                            ActivitiesView.this.presenter().loadMore();
                        }
                    }
            );
        }
    }
}
