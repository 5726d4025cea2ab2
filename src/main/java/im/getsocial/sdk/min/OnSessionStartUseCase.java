package im.getsocial.sdk.min;

import android.content.Context;
import android.os.Build;

import im.getsocial.sdk.invites.ReferralData;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app open with the local referral data and keeps the referral data the server
 * matched.
 */
public final class OnSessionStartUseCase implements UseCase {
    @Inject
    HadesApi hadesApi;

    @Inject
    ReferralDataStore referralDataStore;

    @Inject
    KeyValueStorage storage;

    @Inject
    Clock clock;

    @Inject
    Context context;

    public OnSessionStartUseCase() {
        Injector.inject(this);
    }

    public final void execute() {
        // Only the first app open of this install finds no stamp.
        boolean firstLaunch = storage.getLong("first_app_open_timestamp") == 0;
        Map<ReferrerSource, Map<String, String>> referrers = new EnumMap<>(ReferrerSource.class);
        ReferralData local = referralDataStore.get();
        if (local != null && local.linkParams != null) {
            referrers.put(ReferrerSource.DEEP_LINK, local.linkParams);
        }
        ReferralData referralData = hadesApi.processAppOpen(new AppOpenData(context.getPackageName(), Build.VERSION.RELEASE), firstLaunch, referrers, new HashMap<String, String>());
        if (firstLaunch) {
            storage.putLong("first_app_open_timestamp", clock.now());
        }
        referralDataStore.save(referralData);
    }
}
