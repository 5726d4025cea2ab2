/*
 * Makes a centered, clickable text button whose background is a two-state drawable built from
 * theme images. Every public setImages overload ends in the private one, which shows the pressed
 * image while the button is touched and the normal image otherwise. Image names load through
 * ThemeProvider as plain bitmaps, or as stretchable drawables when insets are given. The text
 * style and horizontal padding are set separately.
 */
package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import im.getsocial.sdk.min.InsetsSpec;
import im.getsocial.sdk.min.StretchableDrawable;
import im.getsocial.sdk.min.TextStyle;
import im.getsocial.sdk.min.ThemeProvider;
import im.getsocial.sdk.min.TypefaceLoader;

/**
 * A button drawn with theme images: one while pressed, the other otherwise.
 */
public class AssetButton extends TextView {

    public AssetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // TextView is not clickable by default, and without this the view never enters the pressed
        // state, so the pressed image would only show once a click listener is set.
        setClickable(true);
    }

    public final void setImages(String normal, String pressed) {
        ThemeProvider theme = ThemeProvider.getInstance();
        setImages(theme.loadBitmap(getContext(), normal, null), theme.loadBitmap(getContext(), pressed, null));
    }

    /**
     * Images with insets stretch as nine-patches, keeping their edges; without insets they stretch
     * whole.
     */
    public final void setImages(String normal, InsetsSpec normalInsets, String pressed, InsetsSpec pressedInsets) {
        // Both insets are needed; if either is missing, both images fall back to whole-image
        // stretching through the name-only overload.
        if (normalInsets == null || pressedInsets == null) {
            setImages(normal, pressed);
            return;
        }
        setImages(StretchableDrawable.create(getContext(), getResources(), normal, normalInsets), StretchableDrawable.create(getContext(), getResources(), pressed, pressedInsets));
    }

    public final void setImages(Bitmap normal, Bitmap pressed) {
        setImages(new BitmapDrawable(getResources(), normal), new BitmapDrawable(getResources(), pressed));
    }

    private void setImages(Drawable normal, Drawable pressed) {
        StateListDrawable images = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so the pressed entry must be added first or it would never be chosen.
        images.addState(new int[]{android.R.attr.state_pressed}, pressed);
        images.addState(new int[0], normal);
        setBackground(images);
    }

    public final void setTitle(String title) {
        setText(title);
    }

    public final void setTextStyle(TextStyle style) {
        setTextColor(style.getFontColor().getValue());
        setTextSize(ThemeProvider.getInstance().sp(style.getFontSize()));
        setTypeface(TypefaceLoader.load(getContext(), style));
    }

    public final void setPadding(int left, int right) {
        // Changes only the left and right padding, carrying the current top and bottom over.
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }
}
