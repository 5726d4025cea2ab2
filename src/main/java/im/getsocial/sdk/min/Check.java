/*
 * Small validation helpers: a null test, and Argument.require, which throws
 * IllegalArgumentException with the message when the condition is false.
 */
package im.getsocial.sdk.min;

public final class Check {
    private Check() {
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static final class Argument {
        private Argument() {
        }

        public static void require(boolean condition, String message) {
            if (!condition) {
                throw new IllegalArgumentException(message);
            }
        }
    }
}
