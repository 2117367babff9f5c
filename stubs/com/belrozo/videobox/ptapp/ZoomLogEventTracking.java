package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.CallbackContext;

/**
 * Stand-in for the engine's usage telemetry: keeps the reported events in memory.
 */
public class ZoomLogEventTracking {
    private static final List<IMPerformance> reported = new ArrayList<>();
    /** The chat header's events: what was tapped, and in which chat. */
    private static final List<String> headerEvents = new ArrayList<>();

    /** Reports how a send went. */
    public static void eventTrackIMPerformance(@NonNull IMPerformance performance) {
        reported.add(performance);
    }

    /** Search was opened from a chat's header. */
    public static void eventTrackChatSearch(@Nullable String sessionId, @NonNull CallbackContext messengerInst) {
        headerEvents.add("search " + sessionId);
    }

    public static void eventTrackChatHeaderVideoCall(@Nullable String sessionId, @NonNull CallbackContext messengerInst) {
        headerEvents.add("video call " + sessionId);
    }

    public static void eventTrackChatHeaderAudioCall(boolean isGroup) {
        headerEvents.add(isGroup ? "audio call group" : "audio call");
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
