package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.CallbackContext;

/**
 * A chat's unread state per thread, for the message list and the thread screen: the replies after
 * the chat's read time (taken when the chat opens) that are not mine, those of them that mention
 * me or everyone, and the replies I marked unread.
 */
public abstract class MessageActionHelper {
    @Nullable
    protected final String sessionId;
    @NonNull
    protected final CallbackContext messengerInst;
    private long readTime;

    protected MessageActionHelper(@Nullable String sessionId, @NonNull CallbackContext messengerInst) {
        this.sessionId = sessionId;
        this.messengerInst = messengerInst;
        resetUnreadInfo();
    }

    /** The call state changed: rows that depend on it are drawn again. */
    public abstract void refreshCallState();

    /** Takes the chat's read time again. */
    public void resetUnreadInfo() {
        ZoomChatSession session = findSession(sessionId, messengerInst);
        readTime = session == null ? 0 : session.getReadedMsgTime();
    }

    public int getUnreadCount(@Nullable String threadId) {
        return unreadReplies(threadId).size();
    }

    /** The unread replies of the thread that mention me or everyone; null when there are none. */
    @Nullable
    public ArrayList<String> getAtMessageIds(@Nullable String threadId) {
        ArrayList<String> ids = new ArrayList<>();
        for (ZoomMessage reply : unreadReplies(threadId)) {
            if (reply.getAtInfoList() != null) {
                ids.add(reply.getMessageID());
            }
        }
        return ids.isEmpty() ? null : ids;
    }

    /** Those of getAtMessageIds that mention me (atMe) or everyone (not atMe). */
    @NonNull
    public ArrayList<String> getAtMessageIds(@Nullable String threadId, boolean atMe) {
        ArrayList<String> ids = new ArrayList<>();
        List<String> all = getAtMessageIds(threadId);
        for (String id : all == null ? ids : all) {
            if (isAtMe(id) == atMe) {
                ids.add(id);
            }
        }
        return ids;
    }

    @NonNull
    public ArrayList<String> getMentionedMessageIds(@Nullable String threadId) {
        ArrayList<String> ids = getAtMessageIds(threadId);
        return ids == null ? new ArrayList<>() : ids;
    }

    @NonNull
    public ArrayList<String> getMarkedUnreadMessages(@Nullable String threadId) {
        return getThreadMarkInfo(sessionId, threadId, messengerInst);
    }

    /** Whether the message mentions me by name (rather than everyone). */
    public boolean isAtMe(@Nullable String messageId) {
        ZoomChatSession session = findSession(sessionId, messengerInst);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        if (message == null || message.getAtInfoList() == null || zoomMessenger == null) {
            return false;
        }
        for (ZMsgProtos.AtInfoItem item : message.getAtInfoList().getAtInfoItemList()) {
            if (item.getType() == 0 && zoomMessenger.getMyself().getJid().equals(item.getJid())) {
                return true;
            }
        }
        return false;
    }

    /** The unread state of the thread whose first message was sent at serverTime; null for none. */
    @Nullable
    public ThreadUnreadState getThreadUnreadState(long serverTime) {
        ZoomChatSession session = findSession(sessionId, messengerInst);
        for (ZoomMessage message : session == null ? new ArrayList<ZoomMessage>() : session.getMessages()) {
            if (!message.isComment() && message.getServerSideTime() == serverTime) {
                return new ThreadUnreadState(readTime, getUnreadCount(message.getMessageID()));
            }
        }
        return null;
    }

    /** The ids of the thread's messages (its first one and its replies) I marked unread. */
    @NonNull
    public static ArrayList<String> getThreadMarkInfo(@Nullable String sessionId, @Nullable String threadId,
            @NonNull CallbackContext messengerInst) {
        ArrayList<String> ids = new ArrayList<>();
        ZoomChatSession session = findSession(sessionId, messengerInst);
        for (ZoomMessage message : session == null ? new ArrayList<ZoomMessage>() : session.getMessages()) {
            boolean inThread = message.getMessageID().equals(threadId) || (message.isComment() && message.getThreadID().equals(threadId));
            if (inThread && session.isMessageMarkUnread(message.getMessageID())) {
                ids.add(message.getMessageID());
            }
        }
        return ids;
    }

    @NonNull
    private List<ZoomMessage> unreadReplies(@Nullable String threadId) {
        List<ZoomMessage> replies = new ArrayList<>();
        ZoomChatSession session = findSession(sessionId, messengerInst);
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        for (ZoomMessage message : session == null ? replies : session.getMessages()) {
            if (message.isComment() && message.getThreadID().equals(threadId) && message.getServerSideTime() > readTime
                    && !zoomMessenger.getMyself().getJid().equals(message.getSenderID())) {
                replies.add(message);
            }
        }
        return replies;
    }

    @Nullable
    private static ZoomChatSession findSession(@Nullable String sessionId, @NonNull CallbackContext messengerInst) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.findSessionById(sessionId);
    }

    /** A thread's read time and its unread replies. */
    public static class ThreadUnreadState {
        public final long readTime;
        private final int unreadCount;

        ThreadUnreadState(long readTime, int unreadCount) {
            this.readTime = readTime;
            this.unreadCount = unreadCount;
        }

        public int getUnreadCount() {
            return unreadCount;
        }
    }
}
