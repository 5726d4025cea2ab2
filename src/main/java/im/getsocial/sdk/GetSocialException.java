/*
 * An unchecked SDK error that carries an integer code beside its message.
 */
package im.getsocial.sdk;

/**
 * An SDK failure with its error code.
 */
public class GetSocialException extends RuntimeException {
    private final int errorCode;

    public GetSocialException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * Shows both the code and the message, in place of the class name and message that the default
     * would give.
     */
    @Override
    public final String toString() {
        return "GetSocialException{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
