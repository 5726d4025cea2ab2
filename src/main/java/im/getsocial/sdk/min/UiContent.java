package im.getsocial.sdk.min;

import android.view.View;

/**
 * A screen of the content window: its view is built once, then shown each time its session is on
 * top. The window starts, pauses, resumes and stops it.
 */
public abstract class UiContent {
    public abstract String getTitle();

    /**
     * Names the content in analytics.
     */
    public abstract String getName();

    abstract View getView(ContentWindow.Model host);

    protected void onStart() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }

    /**
     * One place of the window's navigation: it shows its feed, or its invites once switched to
     * them.
     */
    public static final class Session {
        private final UiContent feeds;
        private final UiContent invites;
        private UiContent content;
        private ContentPresenter presenter;
        private boolean restored;
        private long startTime;

        /**
         * A session without invites (null) stays on its feed.
         */
        public Session(UiContent feeds, UiContent invites) {
            this.feeds = feeds;
            this.invites = invites;
            content = feeds;
        }

        public final UiContent getContent() {
            return content;
        }

        /**
         * The name of the content shown.
         */
        public final String getSource() {
            return content.getName();
        }

        public final int getBackground() {
            return ThemeProvider.getInstance().getTheme().getElements().getWindow().getBgColor().getValue();
        }

        /**
         * A session is opened once a window has presented it.
         */
        boolean isOpened() {
            return presenter != null;
        }

        boolean isRestored() {
            return restored;
        }

        void setRestored(boolean restored) {
            this.restored = restored;
        }

        void setPresenter(ContentPresenter presenter) {
            this.presenter = presenter;
        }

        long getStartTime() {
            return startTime;
        }

        void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        void showFeeds() {
            show(feeds);
        }

        void showInvites() {
            show(invites);
        }

        /**
         * The shown content stops, and the other one takes its place in the window and starts.
         */
        private void show(UiContent next) {
            if (next != null && next != content) {
                content.onStop();
                content = next;
                presenter.getModel().show(content, ContentWindow.Model.Transition.NO_ANIMATION);
                content.onStart();
            }
        }
    }
}
