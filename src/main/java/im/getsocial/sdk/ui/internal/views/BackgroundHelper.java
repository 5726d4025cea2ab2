/*
 * Static helpers that set a view's background, its layout size in pixels and its padding; the
 * private constructor allows no instances.
 */
package im.getsocial.sdk.ui.internal.views;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public final class BackgroundHelper {
    private BackgroundHelper() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * Sizes the view to its background images' size in pixels.
     */
    public static void setSize(View view, int width, int height) {
        // The view must already have layout params, as it does once added to a parent; they are
        // changed in place and set again so the view lays out anew.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setBackgroundPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }
}
