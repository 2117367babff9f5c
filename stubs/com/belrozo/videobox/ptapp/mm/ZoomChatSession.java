package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's chat session: a 1:1 chat with a buddy or a group's chat, with
 * its messages in time order. One entry of the data file's "sessions".
 */
public class ZoomChatSession {
    @NonNull
    private final String sessionId;
    private final boolean group;
    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    final List<ZoomMessage> messages = new ArrayList<>();
    int unreadMessageCount;
    int markUnreadMessageCount;
    long readedMsgTime;
    long lastSearchAndOpenSessionTime;
    boolean e2e;
    /** The slash commands sent to the chat's bots, as "jid command". */
    @NonNull
    final List<String> addonCommands = new ArrayList<>();

    ZoomChatSession(@NonNull String sessionId, boolean group, @NonNull ZoomMessenger messenger) {
        this.sessionId = sessionId;
        this.group = group;
        this.messenger = messenger;
    }

    ZoomChatSession(@NonNull JSONObject data, @NonNull ZoomMessenger messenger) {
        this(data.optString("id"), data.optBoolean("group"), messenger);
        unreadMessageCount = data.optInt("unread");
        markUnreadMessageCount = data.optInt("markUnread");
        readedMsgTime = data.optLong("readTime");
        lastSearchAndOpenSessionTime = data.optLong("openTime");
        e2e = data.optBoolean("e2e");
        JSONArray list = data.optJSONArray("messages");
        for (int i = 0; list != null && i < list.length(); i++) {
            messages.add(new ZoomMessage(list.optJSONObject(i)));
        }
    }

    /** The buddy's jid for a 1:1 chat, the group's id for a group chat. */
    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return group;
    }

    @Nullable
    public ZoomBuddy getSessionBuddy() {
        return group ? null : messenger.getBuddyWithJID(sessionId);
    }

    @Nullable
    public ZoomGroup getSessionGroup() {
        return group ? messenger.getGroupById(sessionId) : null;
    }

    @Nullable
    public ZoomMessage getMessageById(@Nullable String messageId) {
        for (ZoomMessage message : messages) {
            if (message.getMessageID().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    @Nullable
    public ZoomMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Sends a slash command to a bot of the chat; the bot's server receives it. */
    public void sendAddonCommand(@NonNull String command, @Nullable String jid) {
        addonCommands.add((jid == null ? "" : jid) + " " + command);
    }

    @NonNull
    public List<String> getAddonCommands() {
        return addonCommands;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public int getMarkUnreadMessageCount() {
        return markUnreadMessageCount;
    }

    /** The server time of the last message I have read. */
    public long getReadedMsgTime() {
        return readedMsgTime;
    }

    public long getLastSearchAndOpenSessionTime() {
        return lastSearchAndOpenSessionTime;
    }
}
