package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list with header rows. Pulling down past its top shows the top overscroll view, pulling up
 * past its bottom the bottom one; either may be null for a list that does not load by pulling.
 */
public class OverscrollingListView extends LinearLayout {
    private final ListView listView;
    private final OverscrollView top;
    private final OverscrollView bottom;
    private final int touchSlop;
    private float startY;
    private OverscrollView pulled;

    public OverscrollingListView(Context context, OverscrollView topOverscroll, OverscrollView bottomOverscroll) {
        super(context);
        setOrientation(VERTICAL);
        top = topOverscroll;
        bottom = bottomOverscroll;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listView = new ListView(context);
        if (top != null) {
            addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (bottom != null) {
            addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * Shows the view above the list; it does not scroll with it.
     */
    public final void setTopView(View view) {
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void bindAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public final void setListDivider(Drawable divider) {
        listView.setDivider(divider);
    }

    public final void addListHeader(View header) {
        listView.addHeaderView(header);
    }

    /**
     * Counts the header rows too.
     */
    public final void scrollToItem(int position) {
        listView.setSelection(position);
    }

    public final void scrollToTop() {
        listView.setSelection(0);
    }

    /**
     * Ends a load started by pulling.
     */
    public final void stopLoading() {
        if (top != null) {
            top.stopLoading();
        }
        if (bottom != null) {
            bottom.stopLoading();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /**
     * A drag that starts at the list's top or bottom, away from its content, pulls that end's
     * overscroll view by half the distance; lifting the finger releases it.
     */
    private boolean track(MotionEvent event) {
        float distance = event.getY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulled = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulled == null && distance > touchSlop && !listView.canScrollVertically(-1)) {
                    pulled = top;
                } else if (pulled == null && distance < -touchSlop && !listView.canScrollVertically(1)) {
                    pulled = bottom;
                }
                if (pulled != null) {
                    pulled.pull((int) Math.max(0, (pulled == top ? distance : -distance) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulled != null) {
                    pulled.release();
                    pulled = null;
                    return true;
                }
                break;
        }
        return pulled != null;
    }
}
