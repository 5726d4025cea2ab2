package im.getsocial.sdk.min;

import im.getsocial.sdk.GetSocialException;

/**
 * The SDK is in the wrong state for the call.
 */
public final class SdkStateException extends GetSocialException {
    public static final int ILLEGAL_STATE = 104;

    public SdkStateException(String message) {
        super(ILLEGAL_STATE, message);
    }
}
