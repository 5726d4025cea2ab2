package im.getsocial.sdk.min;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A floating panel that grows with its content up to the height it is given.
 */
public class BubbleLayout extends FrameLayout {
    private int height = Integer.MAX_VALUE;
    private Class<?> shown;

    public BubbleLayout(Context context) {
        super(context);
    }

    /**
     * Shows the items, keyed by the class of their provider.
     */
    public void showItems(Class<?> key, ItemCallbacks callbacks, List<?> items) {
        shown = key;
    }

    public boolean isShowingItems(Class<?> key) {
        return key.equals(shown);
    }

    public void setHeight(int height) {
        this.height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }
}
