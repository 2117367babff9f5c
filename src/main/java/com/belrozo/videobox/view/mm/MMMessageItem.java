package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.INavContext;

/**
 * One message as the chat screens show it: a row of the team chat's list, the message a reply
 * goes to, or a message of the chat inside a meeting.
 */
public class MMMessageItem {
    @Nullable
    public String sessionId;
    @Nullable
    public String messageId;
    @Nullable
    public String messageXmppId;
    public int messageType;
    @Nullable
    public CharSequence messageBody;
    @Nullable
    public String fromJid;
    /** Server time in milliseconds. */
    public long serverSideTime;
    public long messageTime;
    public boolean isE2E;
    /** A reply in a thread. */
    public boolean isComment;
    /** A thread's root message. */
    public boolean isThread;
    /** For a reply: the root message's id, time and sender. */
    @Nullable
    public String threadId;
    public long threadTime;
    @Nullable
    public String threadOwnerJid;

    /**
     * The item of a stored message. For a thread's root message, the thread fields name the message
     * itself; for a reply, its root.
     */
    @NonNull
    public static MMMessageItem createFromMessage(@NonNull CallbackContext messengerInst, @NonNull INavContext navContext,
            @NonNull ZoomMessage message, @Nullable String sessionId, @Nullable ZoomMessenger zoomMessenger, boolean isGroup,
            boolean isMine, @Nullable Context context, @Nullable ZmBuddyMetaInfo buddy, @Nullable Object threadData) {
        MMMessageItem item = new MMMessageItem();
        item.sessionId = sessionId;
        item.messageId = message.getMessageID();
        item.messageXmppId = message.getMessageID();
        item.messageType = message.getMessageType();
        item.messageBody = message.getBody();
        item.fromJid = message.getSenderID();
        item.serverSideTime = message.getServerSideTime();
        item.messageTime = message.getServerSideTime();
        item.isE2E = message.isE2EMessage();
        item.isComment = message.isComment();
        item.isThread = !message.isComment();
        if (message.isComment()) {
            ZoomMessage root = zoomMessenger == null || zoomMessenger.getSessionById(sessionId) == null ? null
                    : zoomMessenger.getSessionById(sessionId).getMessageById(message.getThreadID());
            item.threadId = message.getThreadID();
            item.threadTime = root == null ? 0 : root.getServerSideTime();
            item.threadOwnerJid = root == null ? null : root.getSenderID();
        } else {
            item.threadId = message.getMessageID();
            item.threadTime = message.getServerSideTime();
            item.threadOwnerJid = message.getSenderID();
        }
        return item;
    }

    @NonNull
    public static MMMessageItem initWithZoomMessage(@NonNull CallbackContext messengerInst, @NonNull INavContext navContext,
            @NonNull ZoomMessage message, @Nullable String sessionId, @Nullable ZoomMessenger zoomMessenger, boolean isGroup,
            boolean isMine, @Nullable Context context, @Nullable ZmBuddyMetaInfo buddy, @Nullable Object threadData) {
        return createFromMessage(messengerInst, navContext, message, sessionId, zoomMessenger, isGroup, isMine, context,
                buddy, threadData);
    }
}
