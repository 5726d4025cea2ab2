/*
 * Each call makes a new Logger tagged with the class's simple name.
 */
package im.getsocial.sdk.min;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }
}
