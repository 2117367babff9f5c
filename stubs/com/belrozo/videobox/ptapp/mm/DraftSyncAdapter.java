package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's draft sync: the unsent drafts the server keeps for the team chat, the
 * data file's "drafts" (a chat's or a thread's id to its text and its attached files, each a name
 * and a style item type).
 */
public class DraftSyncAdapter {
    private static final DraftSyncAdapter instance = new DraftSyncAdapter();

    @NonNull
    public static DraftSyncAdapter getInstance() {
        return instance;
    }

    /** Whether the chat (or, given its id, the thread) has an unsent draft. */
    public boolean hasDraft(@Nullable String sessionId, @Nullable String threadId) {
        return draft(sessionId, threadId) != null;
    }

    /** The draft's text; "" with none. */
    @NonNull
    public String getDraftText(@Nullable String sessionId, @Nullable String threadId) {
        JSONObject draft = draft(sessionId, threadId);
        return draft == null ? "" : draft.optString("text");
    }

    /** The draft's attached files, downloaded by the engine: a style item each, with its local path. */
    @NonNull
    public List<ZMsgProtos.FontStyleItem> getDraftFiles(@Nullable String sessionId, @Nullable String threadId) {
        List<ZMsgProtos.FontStyleItem> items = new ArrayList<>();
        JSONObject draft = draft(sessionId, threadId);
        JSONArray files = draft == null ? null : draft.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            items.add(ZMsgProtos.FontStyleItem.newBuilder().setType(file.optLong("type"))
                    .setFilePath(ZoomMessenger.downloadedFile("drafts", file.optString("name"))).build());
        }
        return items;
    }

    @Nullable
    private static JSONObject draft(@Nullable String sessionId, @Nullable String threadId) {
        JSONObject drafts = ZmPTApp.getInstance().getZoomMessenger().settings.optJSONObject("drafts");
        return drafts == null ? null : drafts.optJSONObject(threadId != null ? threadId : sessionId);
    }
}
