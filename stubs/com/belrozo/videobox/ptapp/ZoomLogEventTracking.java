package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import us.zoom.proguard.CallbackContext;

/**
 * Stand-in for the engine's usage telemetry: there is no telemetry service here, so it takes the
 * reported events and keeps none of them.
 */
public class ZoomLogEventTracking {

    /** Reports how a send went. */
    public static void eventTrackIMPerformance(@NonNull IMPerformance performance) {
    }

    /** Search was opened from a chat's header. */
    public static void eventTrackChatSearch(@Nullable String sessionId, @NonNull CallbackContext messengerInst) {
    }

    public static void eventTrackChatHeaderVideoCall(@Nullable String sessionId, @NonNull CallbackContext messengerInst) {
    }

    public static void eventTrackChatHeaderAudioCall(boolean isGroup) {
    }

    /** The outcome and timing of one send. */
    public static class IMPerformance {

        public void setResultCode(@NonNull String resultCode) {
        }

        public void setDuration(long duration) {
        }
    }
}
