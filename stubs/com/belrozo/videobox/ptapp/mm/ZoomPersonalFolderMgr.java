/*
 * Answers folder queries from a JSON settings object: the first "folders" entry listing the chat
 * id, and the "botFolderActions" flag.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the engine's personal folders of chats: the data file's "folders" (folder id to the
 * ids of the chats in it) and whether bots may be put in folders.
 */
public class ZoomPersonalFolderMgr {
    @NonNull
    private final JSONObject settings;

    ZoomPersonalFolderMgr(@NonNull JSONObject settings) {
        this.settings = settings;
    }

    /** The id of the folder the chat is in, or null. */
    @Nullable
    public String isGroupedSession(@Nullable String sessionId) {
        JSONObject folders = settings.optJSONObject("folders");
        for (Iterator<String> ids = folders == null ? null : folders.keys(); ids != null && ids.hasNext(); ) {
            String folderId = ids.next();
            JSONArray sessions = folders.optJSONArray(folderId);
            for (int i = 0; sessions != null && i < sessions.length(); i++) {
                if (sessions.optString(i).equals(sessionId)) {
                    return folderId;
                }
            }
        }
        return null;
    }

    public boolean isBotFolderActionEnabled() {
        return settings.optBoolean("botFolderActions");
    }
}
