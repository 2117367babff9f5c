package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.NotificationSettingUI;

import java.util.Collections;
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

    /** The chat's setting changed on the server (from another device): the screens hear of it. */
    public void setMutedSession(@NonNull String sessionId, boolean muted) {
        if (muted) {
            mutedSessions.add(sessionId);
        } else {
            mutedSessions.remove(sessionId);
        }
        NotificationSettingUI.getInstance().onMUCSettingUpdated(Collections.singletonList(sessionId));
    }
}
