/*
 * Keeps the latest referral data in memory; get returns null until a save.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.invites.ReferralData;

public final class ReferralDataStore {
    /**
     * Volatile, so a save on one thread is seen by get on another.
     */
    private volatile ReferralData referralData;

    public final void save(ReferralData referralData) {
        this.referralData = referralData;
    }

    public final ReferralData get() {
        return referralData;
    }
}
