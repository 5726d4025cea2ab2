package im.getsocial.sdk.min;

import im.getsocial.sdk.GetSocialException;

import java.io.IOException;

/**
 * Turns any failure into a GetSocialException; one that already is keeps its code.
 */
public final class ExceptionMapper {
    static final int UNKNOWN = 0;
    static final int NETWORK = 101;

    private ExceptionMapper() {
    }

    public static GetSocialException map(Throwable error) {
        if (error instanceof GetSocialException) {
            return (GetSocialException) error;
        }
        return new GetSocialException(error instanceof IOException ? NETWORK : UNKNOWN, String.valueOf(error.getMessage()));
    }
}
