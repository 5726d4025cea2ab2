/*
 * Feeds a list of invite channels to an Android list view. Each row shows the channel name in the
 * theme's entity-name text style, on a background that alternates by row parity. The row icon is a
 * theme drawable when the theme maps the channel id, and otherwise the channel's icon image URL. A
 * tap on a row passes that row's channel to the click listener.
 */
package im.getsocial.sdk.min;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.getsocial.sdk.invites.InviteChannel;
import im.getsocial.sdk.ui.R;

import java.util.List;

public class InviteChannelAdapter extends BaseAdapter {

    public interface ChannelClickListener {

        void onChannelClick(InviteChannel channel);
    }

    private final List<InviteChannel> channels;
    private final ChannelClickListener clickListener;

    /**
     * The list is kept by reference, so later changes to it show up in getCount and getView.
     */
    public InviteChannelAdapter(List<InviteChannel> channels, ChannelClickListener clickListener) {
        this.channels = channels;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        if (channels == null) {
            return 0;
        }
        return channels.size();
    }

    public final InviteChannel getChannel(int position) {
        return channels.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the channel's hashCode, so equal channels get the same id.
        return channels.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeProvider theme = ThemeProvider.getInstance();
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; a recycled one brings its
        // ViewHolder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ThemeStyler.create(parent.getContext()).applyTextStyle(holder.name, theme.getTheme().getElements().getEntityName().getTextStyle());
        // Position 0 uses bg-color-even, position 1 uses bg-color-odd, and so on.
        convertView.setBackgroundColor((position % 2 == 0 ?
                theme.getTheme().getElements().getListItem().getBgColorEven() :
                theme.getTheme().getElements().getListItem().getBgColorOdd()).getValue());

        InviteChannel channel = getChannel(position);
        // Updating the stored position on every bind keeps a recycled row's click listener
        // pointing at the channel now shown.
        holder.position = position;
        holder.name.setText(channel.getChannelName());

        PropertyMap iconMap = theme.getTheme().getElements().getInviteChannelsIcons();

        // A theme icon wins over the network icon only when the map has an entry for this channel
        // id.
        if (iconMap != null && iconMap.get(channel.getChannelId()) != null) {
            Drawable drawable = theme.getDrawable(parent.getContext(), iconMap.get(channel.getChannelId()));
            // Cancels any ImageRequest tied to this icon view, such as one started while the row
            // showed another channel, before setting the theme drawable.
            ImageRequest.cancel(holder.icon);
            holder.icon.setImageDrawable(drawable);
        } else {
            ImageRequest.load(channel.getIconImageUrl())
                    .into(holder.icon);
        }

        return convertView;
    }

    /**
     * Created once per inflated row; the click listener is attached here once and reads the
     * current position when tapped.
     */
    private class ViewHolder {

        ImageView icon;
        TextView name;

        int position;

        ViewHolder(View v) {
            icon = v.findViewById(R.id.imageViewInviteIcon);
            name = v.findViewById(R.id.textViewInviteName);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onChannelClick(getChannel(position));
                }
            });

        }
    }

}
