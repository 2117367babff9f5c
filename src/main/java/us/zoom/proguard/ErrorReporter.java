/*
 * Writes unexpected errors and messages to the Android error log under one tag. The reportError,
 * reportException and reportMessage names only forward to the two report overloads, so all output
 * has one shape.
 */
package us.zoom.proguard;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Reports unexpected states: written to the log, where a crash reporter would pick them up.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(@Nullable Throwable error) {
        Log.e(TAG, "unexpected", error);
    }

    public static void report(@Nullable String message) {
        // String.valueOf writes a null message as the text "null".
        Log.e(TAG, String.valueOf(message));
    }

    public static void reportError(@Nullable Throwable error) {
        report(error);
    }

    public static void reportException(@Nullable Throwable error) {
        report(error);
    }

    public static void reportMessage(@Nullable String message) {
        report(message);
    }
}
