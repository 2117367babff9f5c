package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;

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
    /** The message pinned at the top of the chat, and who pinned it. */
    @Nullable
    IMProtos.PinMessageInfo topPin;
    boolean hideTopPin;
    boolean e2e;
    /** The chat-app (slash) commands sent in this session, as the bots' backends received them. */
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
        JSONObject pin = data.optJSONObject("pinned");
        if (pin != null) {
            topPin = IMProtos.PinMessageInfo.newBuilder().setIsTopPin(true).setPinner(pin.optString("by"))
                    .setMessage(IMProtos.MessageInfo.newBuilder().setGuid(pin.optString("id")).setSession(sessionId))
                    .build();
            hideTopPin = pin.optBoolean("hidden");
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

    /** The session's messages in time order. */
    @NonNull
    public List<ZoomMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    /** Whether I marked the message (by its id, which is also its XMPP id here) unread. */
    public boolean isMessageMarkUnread(@Nullable String xmppId) {
        ZoomMessage message = getMessageById(xmppId);
        return message != null && message.markUnread;
    }

    public boolean isStarMessage(@Nullable String messageId) {
        ZoomMessage message = getMessageById(messageId);
        return message != null && message.starred;
    }

    /** Deletes a message (and, for a thread's first message, its replies) from the chat. */
    public boolean deleteMessage(@Nullable String messageId) {
        return messages.removeIf(message -> message.getMessageID().equals(messageId)
                || (message.isComment() && message.getThreadID().equals(messageId)));
    }

    @Nullable
    public IMProtos.PinMessageInfo getTopPinMessage() {
        return topPin;
    }

    /** I closed the pinned message's banner. */
    public boolean isNeedHideTopPinMessage() {
        return hideTopPin;
    }

    @Nullable
    public ZoomMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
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

    /** Sends a slash command to the chat app whose jid is given; its backend records it. */
    public void sendAddonCommand(@Nullable String command, @Nullable String appJid) {
        addonCommands.add(appJid + " " + command);
    }

    /** The commands sent, each as "appJid command". */
    @NonNull
    public List<String> getAddonCommands() {
        return new ArrayList<>(addonCommands);
    }

    /** Marks every message of the session read. */
    public void markAllMessagesRead() {
        unreadMessageCount = 0;
        markUnreadMessageCount = 0;
        ZoomMessage last = getLastMessage();
        if (last != null) {
            readedMsgTime = last.getServerSideTime();
        }
    }
}
