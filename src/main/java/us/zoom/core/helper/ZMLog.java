/*
 * Formats a message with String.format when arguments are given, then passes it with its tag to
 * Android's log at debug, info or error level.
 */
package us.zoom.core.helper;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * The app's log: a message with String.format arguments, written to Android's log.
 */
public class ZMLog {

    public static void d(@Nullable String tag, @Nullable String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void i(@Nullable String tag, @Nullable String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void e(@Nullable String tag, @Nullable String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    private static String format(@Nullable String message, Object... args) {
        // With no arguments the message is logged as is, so a plain "50% done" is not parsed as a
        // format, and a null message logs as the text null.
        return args.length == 0 || message == null ? String.valueOf(message) : String.format(message, args);
    }
}
