/*
 * Builds the adapter over the channels list itself, so each load refreshes the rows by refilling
 * that list and notifying the adapter. The view is inflated on first request and then reused, and
 * every onStart asks the server again.
 */
package im.getsocial.sdk.min;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.invites.InviteChannel;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The invites screen of a session: the app's invite channels as the server lists them, loaded
 * each time the screen starts. A tap on a row picks its channel for the listener.
 */
public final class InvitesContent extends UiContent {
    private static final Logger LOG = LoggerFactory.getLogger(InvitesContent.class);
    /**
     * Never replaced, only cleared and refilled, because the adapter holds this same list.
     */
    private final List<InviteChannel> channels = new ArrayList<>();
    private final InviteChannelAdapter adapter;
    private final Loader loader = new Loader();
    private View view;
    @Inject
    Localization localization;

    public InvitesContent(InviteChannelAdapter.ChannelClickListener listener) {
        // Must run before getTitle, which reads localization.
        Injector.inject(this);
        adapter = new InviteChannelAdapter(channels, listener);
    }

    @Override
    public final String getTitle() {
        return localization.strings().InvitesTitle;
    }

    @Override
    public final String getName() {
        return "invites";
    }

    @Override
    View getView(ContentWindow.Model host) {
        // Later calls return the same view, so the adapter is attached only once.
        if (view == null) {
            view = LayoutInflater.from(host.getActivity()).inflate(R.layout.contentview_invite_provider_list, null);
            ((ListView) view.findViewById(R.id.list_view_invite_providers)).setAdapter(adapter);
        }
        return view;
    }

    @Override
    protected final void onStart() {
        loader.load();
    }

    private final class Loader extends ApiBase {
        Loader() {
            // Fills the loader's injected fields, inherited ones included, since Injector walks
            // superclasses.
            Injector.inject(this);
        }

        void load() {
            executeAsync(getApi().getInviteProviders(), new Callback<InviteProviders>() {
                @Override
                public void onSuccess(InviteProviders providers) {
                    // Clearing first keeps a restarted screen from listing each channel twice.
                    channels.clear();
                    channels.addAll(providers.providers);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(GetSocialException exception) {
                    // Only logs; rows from an earlier successful load stay on screen.
                    LOG.warn("Can not load the invite channels: " + exception);
                }
            });
        }
    }
}
