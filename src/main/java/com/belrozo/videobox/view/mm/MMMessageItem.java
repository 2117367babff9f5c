/*
 * Builds one display model per message from engine objects, keeping its state in public fields
 * that adapters and views read and write. fromZoomMessage is the main path. It copies the
 * ZoomMessage's body, files, reactions and times, and resolves the sender through ZoomMessenger.
 * When the session is found, it adds thread data and, for a root, one item per reply in that
 * session. createFromMessage and initWithZoomMessage both go through it; initWithZoomMessage then
 * overwrites names and ids with the meeting chat's. The footer and marker factories make the
 * list's own rows with fixed ids, createMessageView picks a view class by type, and bindViewHolder
 * hands the item to its view.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.chat.ZmChatMultiInstHelper;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.INavContext;
import us.zoom.proguard.MessengerInst;
import us.zoom.proguard.ReactionItem;

/**
 * One message as the chat screens show it: a row of the team chat's list, the message a reply
 * goes to, or a message of the chat inside a meeting.
 */
public class MMMessageItem {
    /** A notice of the chat (someone joined, a meeting was added, …). */
    public static final int MSG_TYPE_SYSTEM = 20;
    /** The list's own rows: a time, the "new messages" marker, the loading footer. */
    public static final int MSG_TYPE_TIMESTAMP = 19;
    public static final int MSG_TYPE_TIME_MARKER = 36;
    public static final int MSG_TYPE_FOOTER = 37;
    /** Several older notices shown as one row. */
    public static final int MSG_TYPE_CONSOLIDATED = 85;
    /** Messages shown as a card of their own (files, pictures, videos, chat-app templates). */
    private static final List<Integer> CARD_TYPES = Arrays.asList(1, 5, 6, 10, 58, 59, 60);

    @Nullable
    public String sessionId;
    @Nullable
    public String messageId;
    /**
     * fromZoomMessage fills this with the same id as messageId.
     */
    @Nullable
    public String messageXmppId;
    /**
     * Holds an engine type for real messages, or one of the MSG_TYPE constants for the list's own
     * rows. createMessageView and the is*Message checks branch on it.
     */
    public int messageType;
    @Nullable
    public CharSequence messageBody;
    @Nullable
    public String fromJid;
    /** Server time in milliseconds. */
    public long serverSideTime;
    /**
     * fromZoomMessage sets messageTime, serverTime and localTime all equal to serverSideTime. The
     * footer and marker factories set only serverTime and messageTime.
     */
    public long messageTime;
    public boolean isE2E;
    /** A reply in a thread. */
    public boolean isComment;
    /** A thread's root message. */
    public boolean isThread;
    /** For a reply: the root message's id, time and sender; for a root message its own. */
    @Nullable
    public String threadId;
    public long threadTime;
    @Nullable
    public String threadOwnerJid;

    /** The attached files' names, one a line. */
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
    public String receiverName;

    /** The server time again (the list's own rows carry only this one), and the time it was made here. */
    public long serverTime;
    public long localTime;
    /** 0 sent; 7, 8 and 9 failed. */
    public int messageState;
    /**
     * While this is true, isSent is false whatever messageState says, so reactions are disabled
     * too.
     */
    public boolean isPending;
    @Nullable
    public String clientKey;
    public boolean isMine;
    @Nullable
    public String senderName;
    /** 0 a person, 1 a bot. */
    public int senderType;
    public boolean isLastUnreadCandidate;
    public boolean showUnreadFlag;
    public boolean mergedWithPrevious;
    /**
     * For a root, this is the number of replies found among the session's loaded messages, so it
     * equals getComments().size(). It is 0 for a reply or when the session was not found.
     */
    public long commentCount;
    /** 1 when the message has replies, as far as the server knows. */
    public int hasCommentsOdds;
    public boolean hasFailedComments;
    @NonNull
    public final List<String> consolidatedMessageIds = new ArrayList<>();
    public boolean isConsolidated;
    public int unreadCommentCount;
    public int atAllCount;
    public int atMeCount;
    /** The ids of the thread's messages I marked unread. */
    @Nullable
    public List<String> threadMarkInfo;
    /** When I marked the message unread; 0 when I did not. */
    public long unreadMarkTime;
    public boolean isTranslated;
    @Nullable
    public CharSequence translatedText;
    @Nullable
    public CharSequence translationDisplayText;
    public boolean isPinned;
    /** Who pinned it (jid). */
    @Nullable
    public String pinner;
    public boolean isHighlighted;
    public boolean isSelected;
    @Nullable
    public String deepLinkMessageId;
    @Nullable
    public String fileId;
    @Nullable
    public List<ZoomMessage.FileID> fileIds;
    @NonNull
    public List<ReactionItem> reactions = new ArrayList<>();
    /** A bot message's buttons: each label with its action, as MessageActionParser reads it. */
    @NonNull
    public Map<String, String> actions = new LinkedHashMap<>();
    /**
     * Filled only by fromZoomMessage, for a root whose session is found. getComments hands out
     * this same list, so a caller's changes show here.
     */
    @NonNull
    private final List<MMMessageItem> comments = new ArrayList<>();

    /**
     * The arguments are not kept, so every field starts at its declared default.
     */
    public MMMessageItem(@NonNull CallbackContext messengerInst, @NonNull INavContext navContext) {
    }

    /**
     * The item of an engine message of the session; for a thread's first message with its replies
     * (getComments) and their count. isGroup and buddyMetaInfo (the contact of a one-to-one chat)
     * decide the sender's name; isMine tells my messages.
     */
    @Nullable
    public static MMMessageItem fromZoomMessage(@NonNull CallbackContext messengerInst, @NonNull INavContext navContext,
            @Nullable ZoomMessage message, @Nullable String sessionId, @NonNull ZoomMessenger zoomMessenger,
            boolean isGroup, boolean isMine, @Nullable Context context, @Nullable ZmBuddyMetaInfo buddyMetaInfo,
            @Nullable MMFileContentMgr fileContentMgr) {
        // A null message gives null, so callers passing a possibly-null message must check the
        // result.
        if (message == null) {
            return null;
        }
        MMMessageItem item = new MMMessageItem(messengerInst, navContext);
        item.sessionId = sessionId;
        item.messageId = message.getMessageID();
        item.messageXmppId = message.getMessageID();
        item.messageType = message.getMessageType();
        item.messageBody = message.getBody();
        item.fileName = message.getFileName();
        // A message with text and files (type 17) names its files in its style items.
        List<String> attached = new ArrayList<>();
        if (message.getFontStyte() != null) {
            for (ZMsgProtos.FontStyleItem style : message.getFontStyte().getItemList()) {
                if (!style.getFilePath().isEmpty()) {
                    attached.add(new File(style.getFilePath()).getName());
                }
            }
        }
        // Example: style paths /a/x.png and /b/y.pdf give "x.png\ny.pdf", replacing the message's
        // file name. With a null style or no non-empty path, the message's own name stays.
        if (!attached.isEmpty()) {
            item.fileName = TextUtils.join("\n", attached);
        }
        item.actions = message.getActions();
        item.fromJid = message.getSenderID();
        item.isMine = isMine;
        item.serverSideTime = message.getServerSideTime();
        // All four times take the one server time, so ordering by any of them gives the same
        // order.
        item.serverTime = item.serverSideTime;
        item.localTime = item.serverSideTime;
        item.messageTime = item.serverSideTime;
        item.messageState = message.getMessageState();
        item.isE2E = message.isE2EMessage();
        item.isComment = message.isComment();
        // Every message that is not a reply counts as a thread root, so for it threadId is its own
        // id.
        item.isThread = !item.isComment;
        item.threadId = item.isComment ? message.getThreadID() : message.getMessageID();
        // The sender is found by jid. With no such buddy, senderName stays null and senderType
        // stays 0.
        ZoomBuddy sender = zoomMessenger.getBuddyWithJID(item.fromJid);
        item.senderName = sender == null ? null
                : BuddyNameUtil.getBuddyDisplayName(sender, !isGroup && !isMine ? buddyMetaInfo : null);
        item.senderType = sender != null && sender.isRobot() ? 1 : 0;
        item.reactions = readReactions(message, zoomMessenger);
        // Without the session, the item is returned with no thread time, owner, unread mark or
        // replies.
        ZoomChatSession session = zoomMessenger.findSessionById(sessionId);
        if (session == null) {
            return item;
        }
        // For a root this finds the message itself, so threadTime equals its own server time. A
        // root missing from the session gives 0 and null.
        ZoomMessage root = session.getMessageById(item.threadId);
        item.threadTime = root == null ? 0 : root.getServerSideTime();
        item.threadOwnerJid = root == null ? null : root.getSenderID();
        // Example: a message marked unread with server time 1000 gets unreadMarkTime 1000; an
        // unmarked one gets 0.
        item.unreadMarkTime = session.isMessageMarkUnread(item.messageId) ? item.serverTime : 0;
        if (item.isThread) {
            // Each root scans every message of the session. Replies are therefore collected in the
            // session's order, and only those loaded there count.
            for (ZoomMessage reply : session.getMessages()) {
                if (reply.isComment() && item.messageId.equals(reply.getThreadID())) {
                    String myJid = zoomMessenger.getMyself().getJid();
                    // A reply's isMine comes from comparing its sender with my jid, not from the
                    // caller's flag. A reply is not a root, so the recursion stops one level down.
                    item.comments.add(fromZoomMessage(messengerInst, navContext, reply, sessionId, zoomMessenger, isGroup,
                            myJid.equals(reply.getSenderID()), context, buddyMetaInfo, fileContentMgr));
                }
            }
            item.commentCount = item.comments.size();
            // hasCommentsOdds comes from the thread data provider and can differ from
            // commentCount, which counts loaded replies only.
            item.hasCommentsOdds = zoomMessenger.getThreadDataProvider().threadHasCommentsOdds(message);
        }
        return item;
    }

    /** The item of a stored message, as the list makes it (the last argument is not needed). */
    @Nullable
    public static MMMessageItem createFromMessage(@NonNull CallbackContext messengerInst, @NonNull INavContext navContext,
            @NonNull ZoomMessage message, @Nullable String sessionId, @NonNull ZoomMessenger zoomMessenger, boolean isGroup,
            boolean isMine, @Nullable Context context, @Nullable ZmBuddyMetaInfo buddy, @Nullable Object threadData) {
        return fromZoomMessage(messengerInst, navContext, message, sessionId, zoomMessenger, isGroup, isMine, context,
                buddy, null);
    }

    /** The message's reactions: each emoji (from its key) with its count and whether I reacted so. */
    @NonNull
    public static List<ReactionItem> readReactions(@NonNull ZoomMessage message, @NonNull ZoomMessenger zoomMessenger) {
        // Makes one ReactionItem per map entry, in the map's iteration order.
        List<ReactionItem> reactions = new ArrayList<>();
        for (Map.Entry<String, List<String>> reaction : message.getReactions().entrySet()) {
            StringBuilder emoji = new StringBuilder();
            // Each dash-separated part of the key is a hexadecimal code point. Example: "41-42"
            // gives 0x41 and 0x42, the text AB. A part that is not hex throws
            // NumberFormatException.
            for (String codePoint : reaction.getKey().split("-")) {
                emoji.appendCodePoint(Integer.parseInt(codePoint, 16));
            }
            // The count is the number of reacting jids, and the flag tells whether my jid is among
            // them.
            reactions.add(new ReactionItem(emoji.toString(), reaction.getValue().size(),
                    reaction.getValue().contains(zoomMessenger.getMyself().getJid())));
        }
        return reactions;
    }

    /** The paging footer's item, at the last loaded message's time. */
    @NonNull
    public static MMMessageItem createFooterItem(@NonNull CallbackContext messengerInst, @NonNull INavContext navContext,
            long serverTime) {
        MMMessageItem item = new MMMessageItem(messengerInst, navContext);
        item.messageType = MSG_TYPE_FOOTER;
        // Every footer item gets the same messageId "footer", whatever its time; the marker
        // likewise always gets "timemark".
        item.messageId = "footer";
        item.serverTime = serverTime;
        item.messageTime = serverTime;
        return item;
    }

    /** The "new messages" marker's item: messages after time are new. */
    @NonNull
    public static MMMessageItem createTimeMarkItem(@NonNull CallbackContext messengerInst, @NonNull INavContext navContext,
            long time) {
        MMMessageItem item = new MMMessageItem(messengerInst, navContext);
        item.messageType = MSG_TYPE_TIME_MARKER;
        item.messageId = "timemark";
        item.serverTime = time;
        item.messageTime = time;
        return item;
    }

    /** The view of a row of this type: a line of the list's own or a notice, else a message. */
    @Nullable
    public static AbsMessageView createMessageView(@NonNull Context context, int messageType,
            @NonNull CallbackContext messengerInst) {
        // The list's own rows and notices share MessageInfoView. Every other type, cards included,
        // gets MessageTextView.
        switch (messageType) {
            case MSG_TYPE_TIMESTAMP:
            case MSG_TYPE_TIME_MARKER:
            case MSG_TYPE_FOOTER:
            case MSG_TYPE_SYSTEM:
            case MSG_TYPE_CONSOLIDATED:
                return new MessageInfoView(context);
            default:
                return new MessageTextView(context, messengerInst);
        }
    }

    /** The view of a reply shown under its thread's first message. */
    @NonNull
    public static AbsMessageView createReplyMessageView(@NonNull Context context, int messageType,
            @NonNull CallbackContext messengerInst) {
        return new MessageTextView(context, messengerInst);
    }

    /**
     * Only an AbsMessageView receives the item; any other item view is left unbound.
     */
    public void bindViewHolder(@NonNull MMThreadAdapter.ThreadViewHolder holder) {
        if (holder.itemView instanceof AbsMessageView) {
            ((AbsMessageView) holder.itemView).setMessageItem(this);
        }
    }

    public boolean isSystemMessage() {
        return messageType == MSG_TYPE_SYSTEM || messageType == MSG_TYPE_CONSOLIDATED;
    }

    public boolean isSent() {
        // Example: state 8 lies in 7 to 9, so the result is false. State 0 with isPending false
        // gives true.
        return !isPending && (messageState < 7 || messageState > 9);
    }

    /** Notices and messages that did not go out take no reactions. */
    public boolean isReactionDisabled() {
        return isSystemMessage() || !isSent();
    }

    /** A message someone else wrote, which can be new to me. */
    public boolean isUnreadCandidate() {
        return !isMine && !isSystemMessage();
    }

    /** A card of its own, never shown under the previous message's sender. */
    public boolean isStandalone() {
        // messageType is boxed for contains, which compares Integer values with equals.
        return CARD_TYPES.contains(messageType);
    }

    /** Consecutive messages shown under one name merge. */
    @Nullable
    public Object getGroupingKey() {
        // Rows whose senders have no name all give null, so they group together.
        return senderName;
    }

    /** The thread's replies, oldest first (for a thread's first message). */
    @NonNull
    public List<MMMessageItem> getComments() {
        return comments;
    }

    /**
     * The item of a message of the meeting's chat, with whom it went to; a reply carries its
     * thread's root (id, time and sender), found in the session (the parent item is not needed).
     */
    @NonNull
    public static MMMessageItem initWithZoomMessage(@NonNull MessengerInst messengerInst,
            @NonNull INavContext navContext, @NonNull ZoomMessage message, @Nullable String sessionId,
            @NonNull ZoomMessenger messenger, boolean isGroup, boolean isMyMsg, @Nullable Context context,
            @Nullable ZmBuddyMetaInfo buddyMetaInfo, @Nullable MMMessageItem parent) {
        // fromZoomMessage returns null only for a null message, so item is set here.
        MMMessageItem item = fromZoomMessage(messengerInst, navContext, message, sessionId, messenger, isGroup,
                isMyMsg, context, buddyMetaInfo, null);
        item.meetChatMsgType = message.getMeetChatMsgType();
        item.meetChatSenderGuid = message.getMeetChatSenderUserGUID();
        item.meetChatReceiverGuid = message.getMeetChatReceiverUserGUID();
        item.jid = message.getSenderID();
        // For my message the other person is the receiver, otherwise the sender. My message to B
        // gives B; a message from A gives A.
        item.sessionJid = isMyMsg ? message.getMeetChatReceiverJid() : message.getSenderID();
        item.senderUserId = messenger.getZoomMeetUserId(message.getSenderID());
        item.receiverUserId = messenger.getZoomMeetUserId(message.getMeetChatReceiverJid());
        // Both ids are the other person's meeting user id, so mmConfUserId and confUserId always
        // match.
        item.mmConfUserId = messenger.getZoomMeetUserId(item.sessionJid);
        item.confUserId = item.mmConfUserId;
        // Replaces the name fromZoomMessage took from the buddy with the meeting's screen name for
        // the sender.
        item.senderName = ZmChatMultiInstHelper.getInstance().getUserScreenName(item.senderUserId);
        item.receiverName = ZmChatMultiInstHelper.getInstance().getUserScreenName(item.receiverUserId);
        return item;
    }

    /** Sent by me in the meeting's chat. */
    public boolean isMeetChatFromMe() {
        return isMine;
    }

    public boolean isReceivedMessage() {
        return !isMine;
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
        // Example: type 10 named clip.mp4 gives extension mp4 and, through the platform MIME map,
        // a video/ type, so the result is true. report.pdf maps to application/pdf and gives
        // false.
        String extension = fileName == null ? null : MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return messageType == 10 && mimeType != null && mimeType.startsWith("video/");
    }

    /** Type 10 with any other file, or 15, a file kept in another storage. */
    public boolean isFileMessage() {
        // Type 10 is split by isVideoMessage, so a type-10 message is either a video or a file,
        // never both.
        return (messageType == 10 && !isVideoMessage()) || messageType == 15;
    }
}
