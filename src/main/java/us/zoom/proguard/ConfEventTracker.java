/*
 * Turns meeting screen usage events into log output. Each call writes one info line with the event
 * and its source under the ConfEventTracker tag; this class keeps no state.
 */
package us.zoom.proguard;

import us.zoom.core.helper.ZMLog;

/**
 * Usage events of the meeting's screens, written to the log where the telemetry service would
 * collect them.
 */
public class ConfEventTracker {
    /**
     * The log tag, so these lines can be filtered from the rest of the log.
     */
    private static final String TAG = "ConfEventTracker";

    /**
     * Both numbers are written as given, with no check of their range.
     */
    public static void track(int event, int source) {
        ZMLog.i(TAG, "event %d from %d", event, source);
    }
}
