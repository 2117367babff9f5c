package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
    @NonNull
    private final ZoomBuddy myself;
    @NonNull
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    @NonNull
    private final Map<String, ZoomGroup> groups = new LinkedHashMap<>();
    /** The chat sessions, the most recent first. */
    @NonNull
    private final List<ZoomChatSession> sessions = new ArrayList<>();
    /** The meeting's chat session, in the meeting's messenger. */
    @Nullable
    private final String meetChatSessionId;
    /** The data file's section: the server's settings and lists (blocked users, drafts, folders). */
    @NonNull
    final JSONObject settings;
    /** The company directory: people a directory search finds. */
    @NonNull
    final List<ZoomBuddy> directory = new ArrayList<>();
    /** The last directory search's key and the people it found. */
    @Nullable
    ZoomBuddySearchData buddySearchData;
    @NonNull
    private final SearchMgr searchMgr = new SearchMgr(this, buddies, groups);

    public ZoomMessenger(@NonNull JSONObject data, @NonNull JSONObject chatApps) {
        this.chatApps = chatApps;
        myself = new ZoomBuddy(data.optJSONObject("me") != null ? data.optJSONObject("me") : new JSONObject());
        buddies.put(myself.getJid(), myself);
        JSONArray list = data.optJSONArray("buddies");
        for (int i = 0; list != null && i < list.length(); i++) {
            ZoomBuddy buddy = new ZoomBuddy(list.optJSONObject(i));
            buddies.put(buddy.getJid(), buddy);
        }
        list = data.optJSONArray("groups");
        for (int i = 0; list != null && i < list.length(); i++) {
            ZoomGroup group = new ZoomGroup(list.optJSONObject(i), this);
            groups.put(group.getGroupID(), group);
        }
        list = data.optJSONArray("sessions");
        for (int i = 0; list != null && i < list.length(); i++) {
            sessions.add(new ZoomChatSession(list.optJSONObject(i), this));
        }
        JSONArray ids = data.optJSONArray("shortcuts");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            shortcuts.add(ids.optString(i));
        }
        reminderMgr = new ReminderMgr(data.optInt("maxReminders"));
        deepLinkEnabled = data.optBoolean("deepLinkEnabled");
        meetChatSessionId = data.optString("sessionId", null);
        settings = data;
        list = data.optJSONArray("directory");
        for (int i = 0; list != null && i < list.length(); i++) {
            directory.add(new ZoomBuddy(list.optJSONObject(i)));
        }
    }

    @NonNull
    public ZoomBuddy getMyself() {
        return myself;
    }

    @Nullable
    public ZoomBuddy getBuddyWithJID(@Nullable String jid) {
        return buddies.get(jid);
    }

    @Nullable
    public ZoomGroup getGroupById(@Nullable String groupId) {
        return groups.get(groupId);
    }

    public int getChatSessionCount() {
        return sessions.size();
    }

    @Nullable
    public ZoomChatSession getSessionAt(int index) {
        return index >= 0 && index < sessions.size() ? sessions.get(index) : null;
    }

    /** The session with a buddy or a group; one is opened for a known buddy or group. */
    @Nullable
    public ZoomChatSession getSessionById(@Nullable String sessionId) {
        ZoomChatSession session = findSessionById(sessionId);
        if (session == null && (buddies.containsKey(sessionId) || groups.containsKey(sessionId))) {
            session = new ZoomChatSession(sessionId, groups.containsKey(sessionId), this);
            sessions.add(0, session);
        }
        return session;
    }

    /** The session with a buddy or a group, if one is open. */
    @Nullable
    public ZoomChatSession findSessionById(@Nullable String sessionId) {
        for (ZoomChatSession session : sessions) {
            if (session.getSessionId().equals(sessionId)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Sends a message: the server stores it in its session at the current time. Returns its id, or
     * null when there is no such session.
     */
    @Nullable
    public String sendMessage(@NonNull SendMessageParamBean param, boolean notify) {
        ZoomChatSession session = getSessionById(param.sessionID);
        if (session == null) {
            return null;
        }
        ZoomMessage message = new ZoomMessage();
        message.messageID = UUID.randomUUID().toString();
        message.senderID = myself.getJid();
        message.body = param.body;
        message.serverSideTime = System.currentTimeMillis();
        message.messageType = param.msgType;
        message.e2e = param.e2e;
        message.fontStyle = param.fontStyle;
        message.atInfoList = param.atInfoList;
        message.filePath = param.file;
        if (param.commentInfo != null) {
            message.threadID = param.commentInfo.getThrId();
            message.comment = true;
        }
        if (param.useMeetChat) {
            message.meetChatMsgType = param.chatMsgType;
            message.meetChatReceiverJid = param.directMsgRecvJid;
        }
        session.messages.add(message);
        return message.messageID;
    }

    /** The id of the meeting's chat session. */
    @Nullable
    public String getSeesionID() {
        return meetChatSessionId;
    }

    /** The conference user id of a meeting participant's jid. */
    @Nullable
    public String getZoomMeetUserId(@Nullable String jid) {
        CmmUser user = ZmPTApp.getInstance().getConfEngine().getUserList().getAnyUserByJid(jid);
        return user == null ? null : user.getConfUserID();
    }

    /** The jid of a meeting participant's conference user id. */
    @Nullable
    public String getZoomMeetUserJid(@Nullable String confUserId) {
        CmmUser user = ZmPTApp.getInstance().getConfEngine().getUserList().getAnyUserByUserId(confUserId);
        return user == null ? null : user.getJid();
    }

    /**
     * The server delivers another participant's message to the meeting's chat: to everyone (chat
     * type 0) or to one user (3). Returns its id.
     */
    @Nullable
    public String receiveMeetChatMessage(@Nullable String senderJid, int chatType, @Nullable String receiverJid,
            @NonNull String body) {
        ZoomChatSession session = findSessionById(meetChatSessionId);
        if (session == null) {
            return null;
        }
        ZoomMessage message = new ZoomMessage();
        message.messageID = UUID.randomUUID().toString();
        message.senderID = senderJid;
        message.body = body;
        message.serverSideTime = System.currentTimeMillis();
        message.meetChatMsgType = chatType;
        message.meetChatReceiverJid = receiverJid;
        session.messages.add(message);
        session.unreadMessageCount++;
        return message.messageID;
    }

    /** The server delivers an edit of a meeting chat message; returns its sender, or null. */
    @Nullable
    public String editMeetChatMessage(@NonNull String messageId, @NonNull String body) {
        ZoomChatSession session = findSessionById(meetChatSessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message == null) {
            return null;
        }
        message.body = body;
        return message.senderID;
    }

    /** The server deletes a meeting chat message. */
    public boolean deleteMeetChatMessage(@NonNull String messageId) {
        ZoomChatSession session = findSessionById(meetChatSessionId);
        return session != null && session.messages.remove(session.getMessageById(messageId));
    }

    /** Edits the text of one of my messages on the server. False for an unknown message. */
    public boolean editMessageByXMPPGuid(@Nullable ZoomChatSession session, @Nullable CharSequence text,
            @Nullable String messageId, @Nullable List<ZMsgProtos.AtInfoItem> atInfoItems, boolean hasAtAll,
            @Nullable List<ZMsgProtos.FontStyleItem> fontStyleItems) {
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message == null || text == null || !myself.getJid().equals(message.senderID)) {
            return false;
        }
        message.body = text.toString();
        message.atInfoList = atInfoItems == null ? null
                : ZMsgProtos.AtInfoList.newBuilder().addAllAtInfoItem(atInfoItems).build();
        message.fontStyle = fontStyleItems == null ? null
                : ZMsgProtos.FontStyle.newBuilder().addAllItem(fontStyleItems).build();
        return true;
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

    @NonNull
    public SearchMgr getSearchMgr() {
        return searchMgr;
    }

    @Nullable
    public ZoomBuddySearchData getBuddySearchData() {
        return buddySearchData;
    }

    /** Asks the server for these buddies' presence; false when there is none to ask for. */
    public boolean getBuddiesPresence(@Nullable List<String> jids, boolean subscribe) {
        return jids != null && !jids.isEmpty();
    }

    /** Asks the server to send a group's info again; false for an unknown group. */
    public boolean refreshGroupInfo(@Nullable String groupId) {
        return groups.containsKey(groupId);
    }

    /** Asks the server to send these buddies' contact cards again; false when there is none. */
    public boolean refreshBuddyVCards(@Nullable List<String> jids) {
        return jids != null && !jids.isEmpty();
    }

    /** The jids of the users I blocked. */
    @NonNull
    public List<String> blockUserGetAll() {
        List<String> jids = new ArrayList<>();
        JSONArray list = settings.optJSONArray("blocked");
        for (int i = 0; list != null && i < list.length(); i++) {
            jids.add(list.optString(i));
        }
        return jids;
    }

    /** My end-to-end encryption option, the kind getE2EAbility is asked about. */
    public int e2eGetMyOption() {
        return settings.optInt("e2eOption");
    }

    /** The org lets one add someone known only by e-mail address to a chat. */
    public boolean isAllowAddPendingContactToRoom() {
        return settings.optBoolean("allowPendingContacts");
    }

    public boolean isAddContactDisable() {
        return settings.optBoolean("addContactDisabled");
    }

    /** The org lets one add people from outside it to chats. */
    public boolean isAddExternalUserEnabled() {
        return settings.optBoolean("addExternalUsers");
    }

    @NonNull
    public ZoomPersonalFolderMgr getZoomPersonalFolderMgr() {
        return new ZoomPersonalFolderMgr(settings);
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
