/*
 * Clips everything its children draw to a rectangle with corners of the set radius, leaving the
 * corners to the view's own background.
 */
package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Clips its children to a rectangle with rounded corners, so its own background shows in the
 * corners.
 */
public class RoundedCornerMaskView extends FrameLayout {
    private final Path path = new Path();
    private float radius;

    public RoundedCornerMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.save();
        // The save and restore pair keeps the clip on the children alone, so the foreground, drawn
        // after dispatchDraw, is not clipped.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
