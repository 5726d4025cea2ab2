package im.getsocial.sdk.ui.internal.views;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundHelper {
    private BackgroundHelper() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setBackgroundPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }
}
