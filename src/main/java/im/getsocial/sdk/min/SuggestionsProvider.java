/*
 * Builds each hashtag row of the suggestion bubble: a recycled or freshly inflated row gets the
 * name with a leading '#', styled as the theme's link text.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.getsocial.sdk.ui.R;

/**
 * The rows of hashtags in the suggestion bubble.
 */
public class SuggestionsProvider implements ItemProvider<Suggestion> {
    private final Context context;

    public SuggestionsProvider(Context context) {
        this.context = context;
    }

    @Override
    public final View getView(Suggestion hashtag, View row, ViewGroup parent) {
        // A row handed back by the list is reused; only without one is the layout inflated, with
        // the parent giving layout parameters but not attached.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_tag_suggestion, parent, false);
        }
        TextView name = row.findViewById(R.id.text_view_tag_name);
        // The suggestion "news" shows as "#news".
        name.setText("#" + hashtag.getName());
        ThemeStyler.create(context).applyTextStyle(name, ThemeProvider.getInstance().getTheme().getElements().getLink().getTextStyle());
        return row;
    }
}
