/*
 * Shows a centered theme image, title and message that fill a container, styled with the theme's
 * placeholder text styles. show first calls hide, so a container holds at most one placeholder
 * among its direct children. The private constructor leaves the static methods as the only way to
 * make one.
 */
package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.min.ActivityTheme;
import im.getsocial.sdk.min.ThemeProvider;
import im.getsocial.sdk.min.ThemeStyler;
import im.getsocial.sdk.ui.R;

/**
 * A theme image with a title and a message in the middle of a container, in place of content
 * (R.layout.placeholder_view).
 */
public final class PlaceholderView extends LinearLayout {
    private PlaceholderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.placeholder_view, this);
    }

    /**
     * Replaces the container's placeholder, if it has one.
     */
    public static void show(ViewGroup container, String title, String text, String image) {
        // Without this, showing twice would stack two placeholders in the container.
        hide(container);
        Context context = container.getContext();
        PlaceholderView placeholder = new PlaceholderView(context);
        ThemeProvider theme = ThemeProvider.getInstance();
        ActivityTheme elements = theme.getTheme().getElements();
        ThemeStyler styler = ThemeStyler.create(context);
        ((ImageView) placeholder.findViewById(R.id.placeholder_image)).setImageBitmap(theme.loadBitmap(context, image, null));
        TextView titleView = placeholder.findViewById(R.id.placeholder_title);
        TextView textView = placeholder.findViewById(R.id.placeholder_text);
        titleView.setText(title);
        textView.setText(text);
        styler.applyTextStyle(titleView, elements.getPlaceholderTitle().getTextStyle());
        styler.applyTextStyle(textView, elements.getPlaceholderContent().getTextStyle());
        // MATCH_PARENT on both axes makes it fill the container, and its own center gravity keeps
        // the content in the middle.
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hide(ViewGroup container) {
        // Walks from the last child down, so removing a child does not shift the index of those
        // still to be checked; only direct children are looked at.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof PlaceholderView) {
                container.removeViewAt(i);
            }
        }
    }
}
