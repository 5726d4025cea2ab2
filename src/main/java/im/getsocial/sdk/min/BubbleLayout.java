/*
 * A FrameLayout that shows a tappable list of items and caps its own measured height. showItems
 * inflates the list layout on first use, installs a new adapter over a copy of the items, and
 * records a key class so that isShowingItems can tell which list is up. setHeight stores the cap
 * and requests layout, and onMeasure turns the cap into an AT_MOST bound.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import im.getsocial.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating panel that grows with its content up to the height it is given.
 */
public class BubbleLayout extends FrameLayout {
    /**
     * Integer.MAX_VALUE means no cap until setHeight is called.
     */
    private int height = Integer.MAX_VALUE;
    /**
     * Key from the last showItems call; it stays null before the first one, so isShowingItems is
     * false until then.
     */
    private Class<?> shown;

    public BubbleLayout(Context context) {
        super(context);
    }

    /**
     * Shows the items in a list (R.layout.mentions_view), keyed by the class of their provider;
     * a tap on one selects it.
     */
    public final void showItems(Class<?> key, final ItemCallbacks callbacks, List<?> items) {
        shown = key;
        // Inflate only once; later calls reuse the same ListView and only replace its adapter and
        // listener.
        if (findViewById(R.id.list_view_suggestions) == null) {
            inflate(getContext(), R.layout.mentions_view, this);
        }
        // A new provider per call; every row of this list is drawn by it.
        final ItemProvider provider = callbacks.createProvider();
        ListView list = findViewById(R.id.list_view_suggestions);
        // The copy keeps the caller's list apart from the adapter; resource 0 is never used
        // because getView is overridden.
        list.setAdapter(new ArrayAdapter<Object>(getContext(), 0, new ArrayList<Object>(items)) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                return provider.getView(getItem(position), row, parent);
            }
        });
        // The callbacks get the tapped item itself, not its position.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                callbacks.onItemSelected(parent.getItemAtPosition(position));
            }
        });
    }

    /**
     * key must not be null, since equals is called on it.
     */
    public final boolean isShowingItems(Class<?> key) {
        return key.equals(shown);
    }

    public final void setHeight(int height) {
        this.height = height;
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a cap of 300 under AT_MOST or EXACTLY 500 gives 300; EXACTLY 200 gives 200,
        // still passed as AT_MOST; UNSPECIFIED gives 300.
        int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }
}
