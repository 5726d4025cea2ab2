/*
 * Adds and removes a spinning indicator in a container, keyed by a view tag so that show and hide
 * need no handle. show builds an ImageView from the theme's loading image, centers it and starts
 * an endless rotation; hide finds the view by the same tag, stops it and detaches it. The
 * container must be a ViewGroup, because both methods cast it.
 */
package im.getsocial.sdk.ui.internal.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import im.getsocial.sdk.min.ThemeProvider;

/**
 * Spins the theme's loading image in the middle of a container until hidden.
 */
public final class LoadingIndicator {
    private static final String TAG = "loading-indicator";

    private LoadingIndicator() {
    }

    /**
     * Does nothing if the container shows one already.
     */
    public static void show(View container) {
        // findViewWithTag searches the container and all of its descendants, so an indicator
        // anywhere below it also counts.
        if (container.findViewWithTag(TAG) != null) {
            return;
        }
        ThemeProvider theme = ThemeProvider.getInstance();
        ImageView indicator = new ImageView(container.getContext());
        indicator.setTag(TAG);
        indicator.setImageBitmap(theme.loadBitmap(container.getContext(), theme.getTheme().getElements().getLoadingIndicator().getImage(), null));
        ViewGroup.LayoutParams params;
        // Only a RelativeLayout needs its own centering rule; any other container gets FrameLayout
        // params with center gravity.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relative.addRule(RelativeLayout.CENTER_IN_PARENT);
            params = relative;
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        ((ViewGroup) container).addView(indicator, params);
        // One full turn about the image's own center each second, repeated forever; the linear
        // interpolator keeps the speed even, so the turns join without a pause.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        indicator.startAnimation(spin);
    }

    public static void hide(View container) {
        View indicator = container.findViewWithTag(TAG);
        if (indicator != null) {
            indicator.clearAnimation();
            ((ViewGroup) container).removeView(indicator);
        }
    }
}
