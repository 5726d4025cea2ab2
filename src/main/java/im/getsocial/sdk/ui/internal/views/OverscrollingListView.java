package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list with header rows. The views for pulling past its top and bottom are given, or null for a
 * list that does not load by pulling.
 */
public class OverscrollingListView extends LinearLayout {
    private final ListView listView;

    public OverscrollingListView(Context context, View topOverscroll, View bottomOverscroll) {
        super(context);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setListDivider(Drawable divider) {
        listView.setDivider(divider);
    }

    public void addListHeader(View header) {
        listView.addHeaderView(header);
    }

    /**
     * Counts the header rows too.
     */
    public void scrollToItem(int position) {
        listView.setSelection(position);
    }

    /**
     * Ends a load started by pulling; a list without overscroll views has none.
     */
    public void stopLoading() {
    }
}
