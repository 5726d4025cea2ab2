package im.getsocial.sdk.min;

import im.getsocial.sdk.GetSocialException;

import java.io.IOException;

/**
 * Turns any failure into a GetSocialException: its own code is kept, a server error keeps the
 * server's code, a connection failure gets NETWORK and anything else UNKNOWN.
 */
public final class ExceptionMapper {
    public static final int UNKNOWN = 0;
    public static final int NETWORK = 101;

    private ExceptionMapper() {
    }

    public static GetSocialException map(Throwable error) {
        if (error instanceof GetSocialException) {
            return (GetSocialException) error;
        }
        if (error instanceof HadesException) {
            return new GetSocialException(((HadesException) error).code, error.getMessage());
        }
        return new GetSocialException(error instanceof IOException ? NETWORK : UNKNOWN, String.valueOf(error));
    }
}
