/*
 * Reports whether the system's active network is connected; with no active network the answer is
 * false.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the network is usable.
 */
public final class ConnectivityChecker {
    private final Context context;

    /**
     * The injected Context is used only to reach the system connectivity service.
     */
    @Inject
    ConnectivityChecker(Context context) {
        this.context = context;
    }

    public final boolean check() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
