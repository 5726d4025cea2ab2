package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.min.ThemeProvider;
import im.getsocial.sdk.min.ThemeStyler;
import im.getsocial.sdk.ui.R;

/**
 * What shows while the list is pulled past its end (R.layout.overscroll_view): the pull text,
 * the release text once pulled far enough, and a spinner while the load that the release started
 * runs.
 */
public class OverscrollView extends LinearLayout {
    private final String pullText;
    private final String releaseText;
    private final Runnable onRelease;
    private final TextView text;
    private final View progress;
    private final int threshold;
    private int height;
    private boolean loading;

    public OverscrollView(Context context, String pullText, String releaseText, Runnable onRelease) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.onRelease = onRelease;
        setOrientation(VERTICAL);
        inflate(context, R.layout.overscroll_view, this);
        text = findViewById(R.id.text_view_loading);
        progress = findViewById(R.id.progress_bar_loading);
        threshold = ThemeProvider.getInstance().dp(64);
        ThemeStyler.create(context).applyTimestampStyle(text);
    }

    /**
     * Grows with the pulled distance; ignored while loading.
     */
    void pull(int distance) {
        if (!loading) {
            text.setText(distance >= threshold ? releaseText : pullText);
            setHeight(distance);
        }
    }

    /**
     * Starts the load when pulled far enough, else folds away.
     */
    void release() {
        if (!loading && height >= threshold) {
            loading = true;
            text.setVisibility(GONE);
            progress.setVisibility(VISIBLE);
            setHeight(threshold);
            onRelease.run();
        } else if (!loading) {
            setHeight(0);
        }
    }

    void stopLoading() {
        loading = false;
        text.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        setHeight(0);
    }

    private void setHeight(int height) {
        this.height = height;
        getLayoutParams().height = height;
        requestLayout();
    }
}
