package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmPTApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native messenger (and the chat server behind it): one side's data from
 * engine/engine.json, kept and changed in memory.
 */
public class ZoomMessenger {
    @NonNull
    private final JSONObject chatApps;
    @NonNull
    private final List<String> shortcuts = new ArrayList<>();
    @NonNull
    private final ReminderMgr reminderMgr;
    private final boolean deepLinkEnabled;
    @NonNull
    private final List<JoinRequest> joinRequests = new ArrayList<>();

    public ZoomMessenger(@NonNull JSONObject data, @NonNull JSONObject chatApps) {
        this.chatApps = chatApps;
        JSONArray ids = data.optJSONArray("shortcuts");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            shortcuts.add(ids.optString(i));
        }
        reminderMgr = new ReminderMgr(data.optInt("maxReminders"));
        deepLinkEnabled = data.optBoolean("deepLinkEnabled");
    }

    /** The ids of the chat apps on the compose bar's shortcut list, in order. */
    @NonNull
    public List<String> getChatAppShortcuts() {
        return new ArrayList<>(shortcuts);
    }

    @Nullable
    public String getChatAppName(@Nullable String appId) {
        JSONObject app = appId == null ? null : chatApps.optJSONObject(appId);
        return app == null ? null : app.optString("name");
    }

    /**
     * The local path of a chat app's icon: the engine keeps a copy of the server's picture in its
     * download folder. Null for an unknown app.
     */
    @Nullable
    public String getChatAppIconPath(@Nullable String appId) {
        JSONObject app = appId == null ? null : chatApps.optJSONObject(appId);
        if (app == null) {
            return null;
        }
        File file = new File(System.getProperty("java.io.tmpdir"), "chatapp-" + appId + ".png");
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(ZmPTApp.readResource("/" + app.optString("icon")));
            } catch (IOException e) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    @NonNull
    public ReminderMgr getReminderMgr() {
        return reminderMgr;
    }

    public boolean isDeepLinkEnabled() {
        return deepLinkEnabled;
    }

    /** Sends a request to join the session a shared link points to; the server records it. */
    public boolean sendRequestToJoin(@NonNull String requestId, @Nullable String sessionId, @Nullable String linkId) {
        if (sessionId == null && linkId == null) {
            return false;
        }
        joinRequests.add(new JoinRequest(requestId, sessionId, linkId));
        return true;
    }

    @NonNull
    public List<JoinRequest> getJoinRequests() {
        return joinRequests;
    }

    public static class JoinRequest {
        public final String requestId;
        public final String sessionId;
        public final String linkId;

        JoinRequest(String requestId, String sessionId, String linkId) {
            this.requestId = requestId;
            this.sessionId = sessionId;
            this.linkId = linkId;
        }
    }
}
