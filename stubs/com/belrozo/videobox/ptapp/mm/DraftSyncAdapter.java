package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmPTApp;

import org.json.JSONObject;

/**
 * Stand-in for the engine's draft sync: the unsent drafts the server keeps for the team chat, the
 * data file's "drafts" (a chat's or a thread's id to its text).
 */
public class DraftSyncAdapter {
    private static final DraftSyncAdapter instance = new DraftSyncAdapter();

    @NonNull
    public static DraftSyncAdapter getInstance() {
        return instance;
    }

    /** Whether the chat (or, given its id, the thread) has an unsent draft. */
    public boolean hasDraft(@Nullable String sessionId, @Nullable String threadId) {
        JSONObject drafts = ZmPTApp.getInstance().getZoomMessenger().settings.optJSONObject("drafts");
        return drafts != null && !drafts.optString(threadId != null ? threadId : sessionId).isEmpty();
    }
}
