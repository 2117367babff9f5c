package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the engine's notification settings (kept by the server): the muted chats.
 */
public class NotificationSettingMgr {
    @NonNull
    final Set<String> mutedSessions = new HashSet<>();

    public boolean isMutedSession(@Nullable String sessionId) {
        return mutedSessions.contains(sessionId);
    }
}
