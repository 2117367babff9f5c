package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting service that starts video and audio calls with a chat: records each
 * call it is asked to start, which becomes the meeting stack's current meeting.
 */
public class CallMgr {
    private static final CallMgr instance = new CallMgr();
    /** The calls started, as "video|audio sessionId". */
    @NonNull
    private final List<String> calls = new ArrayList<>();

    @NonNull
    public static CallMgr getInstance() {
        return instance;
    }

    /** Starts a call with the people of a chat; false without a chat. */
    public boolean startCall(@Nullable String sessionId, boolean video) {
        if (sessionId == null || sessionId.isEmpty()) {
            return false;
        }
        calls.add((video ? "video " : "audio ") + sessionId);
        ZmPTApp.getInstance().startMeeting(sessionId);
        return true;
    }
}
