/*
 * Builds each user row of the suggestion bubble: a recycled or freshly inflated row gets the
 * display name, styled as the theme's entity name, and the avatar loaded from its URL.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.getsocial.sdk.ui.R;

/**
 * The rows of users in the suggestion bubble: avatar and name.
 */
public class UserItemsProvider implements ItemProvider<UserItem> {
    private final Context context;

    public UserItemsProvider(Context context) {
        this.context = context;
    }

    @Override
    public final View getView(UserItem user, View row, ViewGroup parent) {
        // A row handed back by the list is reused; only without one is the layout inflated, taking
        // layout parameters from the parent without being attached.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_user_suggestion, parent, false);
        }
        TextView name = row.findViewById(R.id.text_view_user_name);
        name.setText(user.getDisplayName());
        // One styler sets both the name's style and the avatar image.
        ThemeStyler styler = ThemeStyler.create(context);
        styler.applyTextStyle(name, ThemeProvider.getInstance().getTheme().getElements().getEntityName().getTextStyle());
        styler.setImage(user.getAvatarUrl(), row.findViewById(R.id.image_view_user_avatar));
        return row;
    }
}
