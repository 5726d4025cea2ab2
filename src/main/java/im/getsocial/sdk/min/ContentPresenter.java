/*
 * Drives a window that shows a stack of content sessions, moving each one through start, pause,
 * resume and stop as sessions open, close or get covered. bind pushes or replaces sessions, back
 * pops them, and dismiss, closeAll and finishSession empty the stack. suspend and restoreIfNeeded
 * hide the window and show it again without losing the stack. Before the stack changes, the top
 * session's on-screen time is sent to analytics. The listener is told of open and close; it is
 * cleared when the stack empties or is reset on a suspended bind.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.ui.ViewStateListener;

import java.util.HashMap;
import java.util.Map;

public class ContentPresenter extends ContentWindow.Presenter {

    private ViewStateListener listener;

    /**
     * Every lifecycle call here acts through this stack, usually on its top session.
     */
    final SessionStack sessionStack;
    /**
     * Filled by Injector.inject in the constructor; reportSession needs it.
     */
    @Inject
    AnalyticsTracker analytics;

    public ContentPresenter(final ContentWindow.Model model) {
        super(model);
        // Injection runs before the stack exists, so nothing here reads analytics until
        // construction ends.
        Injector.inject(this);
        sessionStack = new SessionStack();
    }

    public final void bind(UiContent.Session session, ViewStateListener listener) {
        Check.Argument.require(Check.isNotNull(session), "Presenter cannot be null");

        // Reports the current top before any push or replace, so the time belongs to the session
        // being covered or replaced.
        reportSession();

        // A bind on a suspended stack throws away the old sessions and listener, so the new
        // session starts a fresh stack.
        if (sessionStack.isSuspended()) {
            sessionStack.reset();
            this.listener = null;
        }

        // A null listener keeps the one already set.
        if (listener != null) {
            this.listener = listener;
        }

        // A restored session only goes onto the stack. It is not presented or started here; hide
        // or back later present it and call onStart.
        if (session.isRestored()) {
            if (session.isOpened()) {
                sessionStack.replaceTop(session);
            } else {
                sessionStack.push(session);
            }
        } else {
            // An opened session takes the top's place: the old top is stopped first, then the new
            // one is shown with no animation.
            if (session.isOpened()) {
                stopPresenter();
                sessionStack.replaceTop(session);
                present(session, ContentWindow.Model.Transition.NO_ANIMATION);
            } else {
                // Otherwise the covered top switches to feeds and pauses, and the new session
                // slides in above it.
                sessionStack.withTop(new SessionStack.Action() {
                    @Override
                    public void run(UiContent.Session session) {
                        session.showFeeds();
                    }
                });
                // Covered, it pauses until back resumes it.
                pausePresenter();
                sessionStack.push(session);
                present(session, ContentWindow.Model.Transition.INCOMING);
                // the first session on the stack opens the UI
                if (sessionStack.isSingle()) {
                    notifyOpen();
                }
            }
            // Only non-restored sessions are started here; restored ones start later, when
            // presented.
            session.getContent().onStart();
        }
    }

    /**
     * Presents the top outgoing, then starts it if it was restored and resumes it if not. Clearing
     * the flag means later calls resume it.
     */
    public final void hide() {
        UiContent.Session session = sessionStack.peek();
        present(session, ContentWindow.Model.Transition.OUTGOING);
        if (session.isRestored()) {
            session.getContent().onStart();
            session.setRestored(false);
        } else {
            session.getContent().onResume();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // An empty stack leaves back unhandled, so false lets the caller handle it.
        if (sessionStack.isEmpty()) {
            return false;
        }
        // Backing out of the last session closes the whole window through finishSession.
        if (sessionStack.isSingle()) {
            finishSession();
        } else {
            reportSession();
            stopPresenter();

            // The session returned by pop is presented outgoing and then started or resumed by the
            // same restored rule as hide.
            UiContent.Session session = sessionStack.pop();
            present(session, ContentWindow.Model.Transition.OUTGOING);
            if (session.isRestored()) {
                session.getContent().onStart();
                session.setRestored(false);
            } else {
                session.getContent().onResume();
            }
        }
        return true;
    }

    @Override
    public final void onDismiss(boolean finish) {
        // On a finishing dismiss only the top session is stopped; clear drops the rest without
        // calling onStop on them. A non-finishing dismiss stops every session through
        // finishSession.
        if (finish) {
            reportSession();
            stopPresenter();
            sessionStack.clear();
            notifyClose();
            super.model().close();
        } else {
            finishSession();
        }
    }

    public final void showInvites() {
        sessionStack.withTop(new SessionStack.Action() {
            @Override
            public void run(UiContent.Session session) {
                session.showInvites();
            }
        });
    }

    public final void showFeeds() {
        sessionStack.withTop(new SessionStack.Action() {
            @Override
            public void run(UiContent.Session session) {
                session.showFeeds();
            }
        });
    }

    /**
     * Unlike finishSession, this notifies close before reporting and leaves the model open. A
     * suspended stack has already done both.
     */
    public final void closeAll() {
        if (!sessionStack.isSuspended()) {
            notifyClose();
            reportSession();
        }
        sessionStack.popAll(new SessionStack.Action() {
            @Override
            public void run(UiContent.Session session) {
                session.getContent().onStop();
            }
        });
        listener = null;
    }

    /**
     * Resetting the start time here is what reportSession measures from, so each present starts a
     * new duration.
     */
    private void present(UiContent.Session session, ContentWindow.Model.Transition direction) {
        session.setPresenter(this);
        session.setStartTime(System.currentTimeMillis());

        super.model().show(session.getContent(), direction);
        // Nested depends on the stack after the push or pop, so this must come after the stack
        // change.
        super.model().setNested(sessionStack.isNested());
        super.model().setBackground(session.getBackground());
    }

    private void finishSession() {
        // Reports before popAll so the top session still exists to be measured.
        reportSession();
        sessionStack.popAll(new SessionStack.Action() {
            @Override
            public void run(UiContent.Session session) {
                session.getContent().onStop();
            }
        });
        notifyClose();
        listener = null;
        super.model().close();
    }

    private void stopPresenter() {
        sessionStack.withTop(new SessionStack.Action() {
            @Override
            public void run(UiContent.Session session) {
                session.getContent().onStop();
            }
        });
    }

    private void pausePresenter() {
        sessionStack.withTop(new SessionStack.Action() {
            @Override
            public void run(UiContent.Session session) {
                session.getContent().onPause();
            }
        });
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Package-private, unlike notifyClose; the null check covers the listener having been cleared.
     */
    final void notifyOpen() {
        if (listener != null) {
            listener.onOpen();
        }
    }

    private void reportSession() {
        sessionStack.withTop(new SessionStack.Action() {
            @Override
            public void run(UiContent.Session session) {
                String source = session.getSource();
                // For example, a start time of 1000 and a current time of 4500 send the duration
                // "3500", in milliseconds as a string.
                long duration = System.currentTimeMillis() - session.getStartTime();
                Map<String, String> data = new HashMap<>();
                data.put("source", source);
                data.put("duration", Long.toString(duration));
                analytics.track("ui_content_session", data);
            }
        });
    }

    public final ContentWindow.Model getModel() {
        return super.model();
    }

    public final void restoreIfNeeded() {
        // Does nothing unless suspend ran. Presenting resets the start time, so the next report
        // counts only from the restore.
        if (sessionStack.isSuspended()) {
            sessionStack.resume();
            sessionStack.withTop(new SessionStack.Action() {
                @Override
                public void run(UiContent.Session session) {
                    present(session, ContentWindow.Model.Transition.NO_ANIMATION);
                    notifyOpen();
                    session.getContent().onResume();
                }
            });
        }
    }

    /**
     * Reports and pauses the top session, sends close, suspends the stack and hides the window
     * until restoreIfNeeded shows it again.
     */
    public final void suspend() {
        reportSession();
        pausePresenter();
        notifyClose();
        sessionStack.suspend();
        super.model().hide();
    }
}
