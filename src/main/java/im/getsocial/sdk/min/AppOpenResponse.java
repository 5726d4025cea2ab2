/*
 * Carries the ReferralData of an app-open response; it can be null.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.invites.ReferralData;

public final class AppOpenResponse {
    ReferralData referralData;
}
