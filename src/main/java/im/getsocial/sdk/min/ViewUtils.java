package im.getsocial.sdk.min;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Lets touches up to 12dp around a small view reach it, once its parent is laid out.
     */
    public static void expandTouchTarget(final View view) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                view.getHitRect(area);
                int extra = ThemeProvider.getInstance().dp(12);
                area.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }
}
