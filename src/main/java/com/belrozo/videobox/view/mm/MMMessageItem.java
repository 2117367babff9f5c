package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.chat.ZmChatMultiInstHelper;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.INavContext;
import us.zoom.proguard.MessengerInst;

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
    @Nullable
    public String fileName;
    /** A thread's draft: the thread the compose bar's draft belongs to. */
    @Nullable
    public String draftThreadId;

    /** In the meeting's chat: whom the message went to (SendMessageParamBean's chat type). */
    public int meetChatMsgType;
    @Nullable
    public String meetChatSenderGuid;
    @Nullable
    public String meetChatReceiverGuid;
    private boolean meetChatFromMe;
    /** The sender's jid. */
    @Nullable
    public String jid;
    /** The other person of a direct message: the receiver of mine, the sender of another's. */
    @Nullable
    public String sessionJid;
    /** Conference user ids: the sender, the receiver and the other person of a direct message. */
    @Nullable
    public String senderUserId;
    @Nullable
    public String receiverUserId;
    @Nullable
    public String mmConfUserId;
    @Nullable
    public String confUserId;
    @Nullable
    public String senderName;
    @Nullable
    public String receiverName;

    /**
     * The item of a message of the meeting's chat; a reply carries its thread's root (id, time and
     * sender), found in the session (the parent item is not needed for it).
     */
    @NonNull
    public static MMMessageItem initWithZoomMessage(@Nullable MessengerInst messengerInst,
            @Nullable INavContext navContext, @NonNull ZoomMessage message, @Nullable String sessionId,
            @NonNull ZoomMessenger messenger, boolean isGroup, boolean isMyMsg, @Nullable Context context,
            @Nullable ZmBuddyMetaInfo buddyMetaInfo, @Nullable MMMessageItem parent) {
        MMMessageItem item = new MMMessageItem();
        item.sessionId = sessionId;
        item.messageId = message.getMessageID();
        item.messageType = message.getMessageType();
        item.messageBody = message.getBody();
        item.fromJid = message.getSenderID();
        item.serverSideTime = message.getServerSideTime();
        item.messageTime = message.getServerSideTime();
        item.isE2E = message.isE2EMessage();
        item.isComment = message.isComment();
        item.threadId = message.isComment() ? message.getThreadID() : message.getMessageID();
        ZoomChatSession session = messenger.findSessionById(sessionId);
        ZoomMessage root = session == null ? null : session.getMessageById(item.threadId);
        item.threadTime = root == null ? message.getServerSideTime() : root.getServerSideTime();
        item.threadOwnerJid = root == null ? message.getSenderID() : root.getSenderID();
        item.meetChatFromMe = isMyMsg;
        item.meetChatMsgType = message.getMeetChatMsgType();
        item.meetChatSenderGuid = message.getMeetChatSenderUserGUID();
        item.meetChatReceiverGuid = message.getMeetChatReceiverUserGUID();
        item.jid = message.getSenderID();
        item.sessionJid = isMyMsg ? message.getMeetChatReceiverJid() : message.getSenderID();
        item.senderUserId = messenger.getZoomMeetUserId(message.getSenderID());
        item.receiverUserId = messenger.getZoomMeetUserId(message.getMeetChatReceiverJid());
        item.mmConfUserId = messenger.getZoomMeetUserId(item.sessionJid);
        item.confUserId = item.mmConfUserId;
        item.senderName = ZmChatMultiInstHelper.getInstance().getUserScreenName(item.senderUserId);
        item.receiverName = ZmChatMultiInstHelper.getInstance().getUserScreenName(item.receiverUserId);
        return item;
    }

    /** Sent by me in the meeting's chat. */
    public boolean isMeetChatFromMe() {
        return meetChatFromMe;
    }

    public boolean isReceivedMessage() {
        return !meetChatFromMe;
    }

    @Nullable
    public String getSenderName() {
        return senderName;
    }

    @Nullable
    public String getDisplayName() {
        return getSenderName();
    }

    /** Types 1, 5 and 6: a picture, a png, a GIF. */
    public boolean isImageMessage() {
        return messageType == 1 || messageType == 5 || messageType == 6;
    }

    /** Type 10 with a video file. */
    public boolean isVideoMessage() {
        String extension = fileName == null ? null : MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return messageType == 10 && mimeType != null && mimeType.startsWith("video/");
    }

    /** Type 10 with any other file, or 15, a file kept in another storage. */
    public boolean isFileMessage() {
        return (messageType == 10 && !isVideoMessage()) || messageType == 15;
    }
}
