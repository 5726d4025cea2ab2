package im.getsocial.sdk.min;

import android.net.Uri;

import im.getsocial.sdk.invites.ReferralData;

import java.util.HashMap;

public final class ReferralDataReader {
    private ReferralDataReader() {
    }

    /**
     * The link parameters of the deep link that opened the app; null when there is none.
     */
    public static ReferralData read(Uri source, boolean usRtbRestricted, boolean sharingAllowed) {
        if (source == null) {
            return null;
        }
        ReferralData referralData = new ReferralData();
        referralData.linkParams = new HashMap<>();
        for (String name : source.getQueryParameterNames()) {
            referralData.linkParams.put(name, source.getQueryParameter(name));
        }
        return referralData;
    }
}
