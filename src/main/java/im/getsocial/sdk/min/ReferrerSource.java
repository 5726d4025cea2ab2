/*
 * Where referral parameters came from; keys the referrers sent at app open.
 */
package im.getsocial.sdk.min;

public enum ReferrerSource {
    DEEP_LINK
}
