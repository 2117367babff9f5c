package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's usage telemetry: keeps the reported events in memory.
 */
public class ZoomLogEventTracking {
    private static final List<IMPerformance> reported = new ArrayList<>();

    /** Reports how a send went. */
    public static void eventTrackIMPerformance(@NonNull IMPerformance performance) {
        reported.add(performance);
    }

    /** The outcome and timing of one send. */
    public static class IMPerformance {
        private String resultCode = "";
        private long duration;

        public void setResultCode(@NonNull String resultCode) {
            this.resultCode = resultCode;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
