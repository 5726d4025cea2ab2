package im.getsocial.sdk.min;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.views.AssetButton;

/**
 * The UI window over the host Activity (R.layout.window_frame): a header with the content's
 * title, a back button shown while contents are nested and a close button, above the content.
 */
public final class ContentWindow {
    private ContentWindow() {
    }

    /**
     * Gets the window's back and close taps.
     */
    public abstract static class Presenter {
        private final Model model;

        protected Presenter(Model model) {
            this.model = model;
            model.presenter = this;
        }

        protected final Model model() {
            return model;
        }

        /**
         * Returns false when there is nothing to go back to, and the window then closes.
         */
        public abstract boolean onBackPressed();

        /**
         * The close button calls it with false.
         */
        public abstract void onDismiss(boolean finish);
    }

    public static class Model {
        public enum Transition {
            NO_ANIMATION, INCOMING, OUTGOING
        }

        private final Activity activity;
        private final Dialog dialog;
        private final FrameLayout content;
        private final TextView title;
        private final View back;
        Presenter presenter;

        public Model(Activity activity) {
            this.activity = activity;
            dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar) {
                @Override
                public void onBackPressed() {
                    if (!presenter.onBackPressed()) {
                        close();
                    }
                }
            };
            dialog.setContentView(R.layout.window_frame);
            content = dialog.findViewById(R.id.layoutContent);
            title = dialog.findViewById(R.id.titleViewWindowTitle);
            back = dialog.findViewById(R.id.buttonBack);
            AssetButton close = dialog.findViewById(R.id.buttonClose);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onBackPressed();
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onDismiss(false);
                }
            });
            ActivityTheme theme = ThemeProvider.getInstance().getTheme().getElements();
            ThemeStyler styler = ThemeStyler.create(activity);
            dialog.findViewById(R.id.layoutHeader).setBackgroundColor(theme.getHeader().getBgColor().getValue());
            styler.applyTextStyle(title);
            styler.applyButtonStyle((AssetButton) back, theme.getBackButton());
            styler.applyButtonStyle(close, theme.getCloseButton());
        }

        public final Activity getActivity() {
            return activity;
        }

        /**
         * Shows the content in place of the one shown, sliding in from the right when incoming
         * and from the left when outgoing; the window opens on the first content.
         */
        public final void show(UiContent page, Transition transition) {
            View view = page.getView(this);
            content.removeAllViews();
            content.addView(view);
            title.setText(page.getTitle());
            if (transition != Transition.NO_ANIMATION) {
                Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, transition == Transition.INCOMING ? 1 : -1,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                slide.setDuration(250);
                view.startAnimation(slide);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        public final void setNested(boolean nested) {
            back.setVisibility(nested ? View.VISIBLE : View.INVISIBLE);
        }

        public final void setBackground(int color) {
            content.setBackgroundColor(color);
        }

        /**
         * Hides the window until the next show.
         */
        public final void hide() {
            dialog.hide();
        }

        public final void close() {
            dialog.dismiss();
        }
    }
}
