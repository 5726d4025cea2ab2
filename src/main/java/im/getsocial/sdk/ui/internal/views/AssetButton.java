package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
        if (normalInsets == null || pressedInsets == null) {
            setImages(normal, pressed);
            return;
        }
        StateListDrawable images = new StateListDrawable();
        images.addState(new int[]{android.R.attr.state_pressed}, StretchableDrawable.create(getContext(), getResources(), pressed, pressedInsets));
        images.addState(new int[0], StretchableDrawable.create(getContext(), getResources(), normal, normalInsets));
        setBackground(images);
    }

    public final void setImages(Bitmap normal, Bitmap pressed) {
        StateListDrawable images = new StateListDrawable();
        images.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
        images.addState(new int[0], new BitmapDrawable(getResources(), normal));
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
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }
}
