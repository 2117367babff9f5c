package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native conference engine's participant: one entry of the meeting's "users" in
 * the data file, or one who joined later. Role is "host", "cohost", "panelist", "attendee" or
 * "waitingRoom" (a user waiting to be let in, who is in silent mode).
 */
public class CmmUser {
    @NonNull
    private final JSONObject data;

    CmmUser(@NonNull JSONObject data) {
        this.data = data;
    }

    public long getNodeId() {
        return data.optLong("nodeId");
    }

    @Nullable
    public String getScreenName() {
        return data.optString("name", null);
    }

    @Nullable
    public String getUserGUID() {
        return data.optString("guid", null);
    }

    /** The user's id in the conference, which the meeting's messenger maps to a jid. */
    @Nullable
    public String getConfUserID() {
        return data.optString("userId", null);
    }

    /** The user's jid in the meeting's messenger. */
    @Nullable
    public String getJid() {
        return data.optString("jid", null);
    }

    @NonNull
    String getRole() {
        return data.optString("role", "attendee");
    }

    public boolean isHost() {
        return "host".equals(getRole());
    }

    public boolean isCoHost() {
        return "cohost".equals(getRole());
    }

    public boolean isPanelist() {
        return "panelist".equals(getRole());
    }

    /** In the waiting room: the user sees only what the hosts send there. */
    public boolean inSilentMode() {
        return "waitingRoom".equals(getRole());
    }

    public boolean isBOModerator() {
        return data.optBoolean("boModerator");
    }

    public boolean isInBOMeeting() {
        return data.optBoolean("inBO");
    }

    /** The user's app can take private (direct) chat messages. */
    public boolean isSupportPrivateChatMsg() {
        return data.optBoolean("privateChat", true);
    }

    public boolean hasAudio() {
        return data.optBoolean("audio");
    }

    /** A guest of the meeting's persistent chat: not a member of the chat channel. */
    public boolean isGuest() {
        return data.optBoolean("guest");
    }

    void put(@NonNull String key, @NonNull Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
