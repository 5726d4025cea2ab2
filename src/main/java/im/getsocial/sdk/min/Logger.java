/*
 * Writes to android.util.Log under one tag: log at debug, logException and warn at warning, info
 * and error at their own levels.
 */
package im.getsocial.sdk.min;

import android.util.Log;

public final class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Formats only when arguments are given, so a plain message may hold '%'.
     */
    public final void log(String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    public final void logException(Throwable throwable) {
        // Logs the throwable's stack trace with no message text.
        Log.w(tag, throwable);
    }

    public final void info(String message) {
        Log.i(tag, message);
    }

    public final void warn(String message) {
        Log.w(tag, message);
    }

    public final void error(String message) {
        Log.e(tag, message);
    }
}
