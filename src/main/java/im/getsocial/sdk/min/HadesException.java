package im.getsocial.sdk.min;

/**
 * An error answer of the server, with its code.
 */
public final class HadesException extends Exception {
    final int code;

    public HadesException(int code, String message) {
        super(message);
        this.code = code;
    }
}
