package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ScheduleChannelMeetingUICallback;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import us.zoom.proguard.ChatAppShortcutEvent;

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
    @NonNull
    private final ThreadDataProvider threadDataProvider = new ThreadDataProvider(this);
    @NonNull
    private final ZoomMessageTemplate messageTemplate = new ZoomMessageTemplate(this);
    @NonNull
    private final NotificationSettingMgr notificationSettingMgr = new NotificationSettingMgr();
    @NonNull
    private final MMFileContentMgr fileContentMgr = new MMFileContentMgr();
    @NonNull
    private final Set<String> blockedJids = new HashSet<>();
    @Nullable
    private ZMsgProtos.ChatAppContext chatAppContext;
    @NonNull
    private final MentionGroupMgr mentionGroupMgr;
    @NonNull
    private final EmbeddedFileIntegrationMgr embeddedFileIntegrationMgr = new EmbeddedFileIntegrationMgr(this);
    @NonNull
    private final MessengerUIListenerMgr messengerUIListenerMgr = new MessengerUIListenerMgr(this);
    @NonNull
    private final List<String> hotGiphyIds = new ArrayList<>();
    @Nullable
    private IMProtos.RobotCommand lastUsedRobotCommand;
    @NonNull
    private final List<Map<String, String>> botHttpActions = new ArrayList<>();

    public ZoomMessenger(@NonNull JSONObject data, @NonNull JSONObject chatApps) {
        this.chatApps = chatApps;
        mentionGroupMgr = new MentionGroupMgr(data.optJSONArray("mentionGroups"));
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
        addAll(blockedJids, data.optJSONArray("blocked"));
        addAll(notificationSettingMgr.mutedSessions, data.optJSONArray("muted"));
    }

    private static void addAll(@NonNull Set<String> set, @Nullable JSONArray list) {
        for (int i = 0; list != null && i < list.length(); i++) {
            set.add(list.optString(i));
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
     * null when there is no such session, or for a meeting chat message while the meeting's chat
     * server is out of reach (its conference's "qaConnected").
     */
    @Nullable
    public String sendMessage(@NonNull SendMessageParamBean param, boolean notify) {
        ZoomChatSession session = getSessionById(param.sessionID);
        JSONObject conference = settings.optJSONObject("conference");
        if (session == null || param.useMeetChat && conference != null && !conference.optBoolean("qaConnected", true)) {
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
        message.appPreviewCardCount = param.chatAppMsgPreviews == null ? 0 : param.chatAppMsgPreviews.size();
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

    /**
     * Adds a notice (a system message, type 20) to a group's chat at timeSec (seconds); the text
     * is shown as given. Returns its id, or null for an unknown group.
     */
    @Nullable
    public String insertSystemMessage(@Nullable String groupId, @Nullable String senderJid, @NonNull String text,
            long timeSec, boolean notify, int flags, @Nullable String extra) {
        ZoomGroup group = getGroupById(groupId);
        ZoomChatSession session = getSessionById(groupId);
        if (group == null || session == null) {
            return null;
        }
        ZoomMessage message = new ZoomMessage();
        message.messageID = UUID.randomUUID().toString();
        message.senderID = senderJid;
        message.body = text;
        message.serverSideTime = timeSec * 1000;
        message.messageType = 20;
        session.messages.add(message);
        group.pmcNoticeInserted = true;
        return message.messageID;
    }

    /** Ends a chat: it leaves the chat list. */
    public boolean deleteSession(@Nullable String sessionId) {
        return sessions.remove(findSessionById(sessionId));
    }

    /** The ids of my messages in the chat that failed to send (states 7, 8 and 9). */
    @NonNull
    public List<String> getSendFailedMessages(@Nullable String sessionId) {
        List<String> ids = new ArrayList<>();
        ZoomChatSession session = findSessionById(sessionId);
        for (ZoomMessage message : session == null ? new ArrayList<ZoomMessage>() : session.messages) {
            if (myself.getJid().equals(message.senderID) && message.messageState >= 7 && message.messageState <= 9) {
                ids.add(message.messageID);
            }
        }
        return ids;
    }

    /**
     * Asks for an encrypted message to be decrypted. The stand-in keeps encrypted messages readable,
     * so it succeeds for any encrypted message it holds.
     */
    public boolean e2eTryDecodeMessage(@Nullable String sessionId, @Nullable String messageId) {
        ZoomChatSession session = findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        return message != null && message.isE2EMessage();
    }

    @NonNull
    public ThreadDataProvider getThreadDataProvider() {
        return threadDataProvider;
    }

    @NonNull
    public ZoomMessageTemplate getZoomMessageTemplate() {
        return messageTemplate;
    }

    @NonNull
    public MMFileContentMgr getZoomFileContentMgr() {
        return fileContentMgr;
    }

    @NonNull
    public NotificationSettingMgr getNotificationSettingMgr() {
        return notificationSettingMgr;
    }

    /** How replies are kept: 0 in the chat's flow, 1 in their threads (a thread keeps its place). */
    public int getThreadMode() {
        return settings.optInt("threadMode");
    }

    /** Replies in threads are turned off for the account. */
    public boolean isReplyDisabled() {
        return settings.optBoolean("replyDisabled");
    }

    /** Chatting in universal channels is turned on for the account. */
    public boolean isMioEnabled() {
        return settings.optBoolean("mioEnabled");
    }

    /** Video calls are offered from the chats. */
    public boolean isVideoCallEnabled() {
        return settings.optBoolean("videoCall", true);
    }

    /** 2 turns searching the chats off (an archived or audited account). */
    public int imChatGetOption() {
        return settings.optInt("chatOption");
    }

    /** The stand-in's messages are all held from the start, so they are there before the login. */
    public boolean isPullMessageBeforeXmppLogin() {
        return true;
    }

    /** The stand-in is signed in on this device only, so no other device takes its stream. */
    public boolean isStreamConflict() {
        return false;
    }

    /** Unread messages of the chats that are not muted. */
    public int getTotalUnreadMessageCountBySetting() {
        int count = 0;
        for (ZoomChatSession session : sessions) {
            count += notificationSettingMgr.isMutedSession(session.getSessionId()) ? 0 : session.unreadMessageCount;
        }
        return count;
    }

    /** Contact requests not seen yet. */
    public int getUnreadRequestCount() {
        return settings.optInt("unreadRequests");
    }

    public int getTotalMarkedUnreadMsgCount() {
        int count = 0;
        for (ZoomChatSession session : sessions) {
            count += session.markUnreadMessageCount;
        }
        return count;
    }

    /** The classification label with this id (from "classifications"), or null. */
    @Nullable
    public IMProtos.ChatClassificationInfo getClassificationLevel(@Nullable String classificationId) {
        JSONArray list = settings.optJSONArray("classifications");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject level = list.optJSONObject(i);
            if (level.optString("id").equals(classificationId)) {
                return IMProtos.ChatClassificationInfo.newBuilder().setId(classificationId)
                        .setName(level.optString("name")).setColor(level.optString("color")).build();
            }
        }
        return null;
    }

    public boolean blockUserIsBlocked(@Nullable String jid) {
        return blockedJids.contains(jid);
    }

    /** Contact groups large enough that presence is only sent on request; the stand-in has none. */
    public boolean isAnyBuddyGroupLarge() {
        return false;
    }

    /** Asks for these contacts' presence for a while; the stand-in always has every presence. */
    public void subBuddyTempPresence(@NonNull List<String> jids) {
    }

    /** The chat and message a chat app last asked the app to open or reply in, or null. */
    @Nullable
    public ZMsgProtos.ChatAppContext getChatAppContext() {
        return chatAppContext;
    }

    /**
     * A chat app asks the app to reply in a chat, in the thread of messageId when one is given, with
     * defaultReply: the app hears of it as a ChatAppShortcutEvent.
     */
    public void requestChatAppReply(@NonNull String sessionId, @Nullable String messageId, @Nullable String defaultReply) {
        chatAppContext = ZMsgProtos.ChatAppContext.newBuilder().setSessionId(sessionId)
                .setMessageId(messageId == null ? "" : messageId).build();
        EventBus.getDefault().post(new ChatAppShortcutEvent(true, defaultReply));
    }

    /**
     * Edits the text of one of my messages on the server. False for an unknown message. In the
     * meeting's chat the meeting server tells every participant of the edit, me too.
     */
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
        messengerUIListenerMgr.onPullMessageFinished();
        if (session.getSessionId().equals(meetChatSessionId)) {
            ZmPTApp.getInstance().getConfEngine().editChatMessage(message.messageID, message.body);
        }
        return true;
    }

    /**
     * The chat server delivers a message someone else sent to a chat, at the current time; the
     * screens hear of it as a finished pull. Returns its id, or null without such a chat or sender.
     */
    @Nullable
    public String receiveMessage(@Nullable String sessionId, @Nullable String senderJid, @NonNull String body) {
        ZoomChatSession session = getSessionById(sessionId);
        if (session == null || getBuddyWithJID(senderJid) == null) {
            return null;
        }
        ZoomMessage message = new ZoomMessage();
        message.messageID = UUID.randomUUID().toString();
        message.senderID = senderJid;
        message.body = body;
        message.serverSideTime = System.currentTimeMillis();
        session.messages.add(message);
        messengerUIListenerMgr.onPullMessageFinished();
        return message.messageID;
    }

    /**
     * A meeting started from a chat (or joined by its number): the screens hear of the new call, and
     * a channel's of its meeting's new status.
     */
    public void onMeetingStarted(@NonNull String chatIdOrNumber) {
        messengerUIListenerMgr.onNewCallGenerate(chatIdOrNumber, 0);
        if (getGroupById(chatIdOrNumber) != null) {
            ScheduleChannelMeetingUICallback.getInstance().onMeetingStatusChanged(
                    IMProtos.ChannelMeetingStatus.newBuilder().setSessionId(chatIdOrNumber).build());
        }
    }

    /** 1 when text, pictures and files may go in one message. */
    public int getFileAndTextMsgOption() {
        return settings.optInt("fileAndTextMsgOption");
    }

    public boolean isEnableGiphyInFileAndTextMsg() {
        return getFileAndTextMsgOption() == 1;
    }

    public boolean isFileTransferDisabled() {
        return settings.optBoolean("fileTransferDisabled");
    }

    /** Voice messages may be recorded. */
    public boolean isEnableRecordMessage() {
        return settings.optBoolean("recordMessage");
    }

    public boolean isPlayableVideoOptionEnabled() {
        return settings.optBoolean("playableVideo");
    }

    public boolean isConnectionGood() {
        return settings.optBoolean("connected", true);
    }

    /** An end-to-end encrypted chat. */
    public boolean isE2EChat(@Nullable String sessionId) {
        ZoomChatSession session = findSessionById(sessionId);
        return session != null && session.e2e;
    }

    /** The admin's file policy: a size limit in bytes (for files to external contacts when external). */
    public long getMaxFileSize(boolean external) {
        JSONObject policy = settings.optJSONObject("filePolicy");
        return policy == null ? Long.MAX_VALUE : policy.optLong(external ? "maxExternalFileSize" : "maxFileSize", Long.MAX_VALUE);
    }

    /** The admin's file policy: whether files with this extension may be sent. */
    public boolean isFileExtensionAllowed(@Nullable String ext) {
        JSONObject policy = settings.optJSONObject("filePolicy");
        JSONArray blocked = policy == null ? null : policy.optJSONArray("blockedExtensions");
        for (int i = 0; blocked != null && ext != null && i < blocked.length(); i++) {
            if (blocked.optString(i).equalsIgnoreCase(ext)) {
                return false;
            }
        }
        return true;
    }

    /** Where a group keeps its files: 0 the chat's own storage, others a third party's. */
    public int groupFileStorageType(@Nullable String groupId) {
        ZoomGroup group = getGroupById(groupId);
        return group == null ? 0 : group.getFileStorageType();
    }

    @NonNull
    public IMProtos.FileIntegrations getListForFileIntegrationShare() {
        IMProtos.FileIntegrations.Builder list = IMProtos.FileIntegrations.newBuilder();
        JSONArray items = settings.optJSONArray("fileIntegrations");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            list.addData(IMProtos.FileIntegrationData.newBuilder().setType(item.optInt("type")).setName(item.optString("name")));
        }
        return list.build();
    }

    @NonNull
    public EmbeddedFileIntegrationMgr getEmbeddedFileIntegrationMgr() {
        return embeddedFileIntegrationMgr;
    }

    @NonNull
    public MessengerUIListenerMgr getMessengerUIListenerMgr() {
        return messengerUIListenerMgr;
    }

    public boolean isEnableMentionGroups() {
        return settings.optBoolean("enableMentionGroups");
    }

    @NonNull
    public MentionGroupMgr getMentionGroupMgr() {
        return mentionGroupMgr;
    }

    /** The version the server gives to the text styles of a message. */
    public long getFontStyleVersion() {
        return settings.optLong("fontStyleVersion", 1);
    }

    /** The hot GIFs fetched before; empty when they must be fetched (again). */
    @NonNull
    public List<String> checkIfNeedUpdateHotGiphyInfo() {
        return new ArrayList<>(hotGiphyIds);
    }

    /** Fetches the first {@code count} GIFs of the GIF service as the hot ones and tells the listeners. */
    public void getHotGiphyInfo(@Nullable String sessionId, int count) {
        hotGiphyIds.clear();
        JSONArray gifs = settings.optJSONArray("giphy");
        for (int i = 0; gifs != null && i < gifs.length() && i < count; i++) {
            hotGiphyIds.add(gifs.optJSONObject(i).optString("id"));
        }
        messengerUIListenerMgr.onGiphyResult(0, "", new ArrayList<>(hotGiphyIds), "", sessionId);
    }

    /** Searches the GIF service for the words of the query and tells the listeners. Returns the request id. */
    @NonNull
    public String getGiphyInfoByStr(@NonNull String query, @Nullable String sessionId, int type) {
        List<String> found = new ArrayList<>();
        JSONArray gifs = settings.optJSONArray("giphy");
        String[] words = query.toLowerCase(Locale.ROOT).split("\\s+");
        for (int i = 0; gifs != null && i < gifs.length(); i++) {
            List<String> tags = List.of(gifs.optJSONObject(i).optString("tags").split(" "));
            for (String word : words) {
                if (tags.contains(word)) {
                    found.add(gifs.optJSONObject(i).optString("id"));
                    break;
                }
            }
        }
        String requestId = UUID.randomUUID().toString();
        messengerUIListenerMgr.onGiphyResult(0, requestId, found, query, sessionId);
        return requestId;
    }

    /** A GIF's file, which the engine downloads from the GIF service: a small placeholder under "giphy". */
    @Nullable
    public String getGiphyFilePath(@NonNull String giphyId) {
        return downloadedFile("giphy", giphyId + ".gif");
    }

    /** The engine's local copy of a server's file, kept in a folder of its download folder: a placeholder. */
    @Nullable
    static String downloadedFile(@NonNull String folder, @NonNull String name) {
        File file = new File(new File(System.getProperty("java.io.tmpdir"), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public void setLastUsedRobotCommand(@Nullable IMProtos.RobotCommand command) {
        lastUsedRobotCommand = command;
    }

    @Nullable
    public IMProtos.RobotCommand getLastUsedRobotCommand() {
        return lastUsedRobotCommand;
    }

    /**
     * The DLP policy server's check of a text: the first policy one of whose keywords the text
     * holds, ignoring case.
     */
    @NonNull
    public IMProtos.DlpPolicyCheckResult checkDlpPolicy(@Nullable String content) {
        String text = content == null ? "" : content.toLowerCase(Locale.ROOT);
        JSONArray policies = settings.optJSONArray("dlpPolicies");
        for (int i = 0; policies != null && i < policies.length(); i++) {
            JSONObject policy = policies.optJSONObject(i);
            JSONArray keywords = policy.optJSONArray("keywords");
            for (int k = 0; keywords != null && k < keywords.length(); k++) {
                if (text.contains(keywords.optString(k).toLowerCase(Locale.ROOT))) {
                    return IMProtos.DlpPolicyCheckResult.newBuilder().setResult(true).setContent(content)
                            .setKeyword(keywords.optString(k))
                            .setPolicy(IMProtos.DlpPolicy.newBuilder().setPolicyID(policy.optString("id"))
                                    .setPolicyName(policy.optString("name")).setActionType(policy.optInt("actionType")))
                            .build();
                }
            }
        }
        return IMProtos.DlpPolicyCheckResult.newBuilder().setResult(false).build();
    }

    /** Reports what the user did with a DLP match to the policy server, which keeps no record here. */
    public void reportDlpEvent(@NonNull IMProtos.DlpPolicyEvent event) {
    }

    /** Sends a bot message button's HTTP action to the bot's server. */
    public void sendBotHttpAction(@NonNull Map<String, String> params) {
        botHttpActions.add(params);
    }

    @NonNull
    public List<Map<String, String>> getBotHttpActions() {
        return botHttpActions;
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
        return new ArrayList<>(blockedJids);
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
