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
    public void log(String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    public void logException(Throwable throwable) {
        Log.w(tag, throwable);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
