/*
 * Turns a chat session's messages into MMMessageItem list items, either for the whole chat or,
 * once setThreadId has been given an id, for one thread. loadMessages looks the session up by
 * receiverId, filters its messages by the thread rule, and builds each item with loadMessage,
 * which tags it with sessionId and the stored messenger and nav context. threadId is mutable, so
 * it must be set before loadMessages is called for it to take effect.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a chat's messages from its messenger as the list's items: the messages outside threads
 * and the threads' first messages, each with its replies; or one thread's messages.
 */
public class ThreadMessageLoader {
    @NonNull
    private final String sessionId;
    @NonNull
    private final String receiverId;
    @NonNull
    private final CallbackContext messengerInst;
    @NonNull
    private final INavContext navContext;
    /**
     * Null selects whole-chat mode, and any other value selects that thread.
     */
    @Nullable
    private String threadId;

    /** The chat with receiverId (a contact's jid or a group's id), whose items carry sessionId. */
    public ThreadMessageLoader(@NonNull String sessionId, @NonNull String receiverId,
            @NonNull CallbackContext messengerInst, @NonNull INavContext navContext) {
        this.sessionId = sessionId;
        this.receiverId = receiverId;
        this.messengerInst = messengerInst;
        this.navContext = navContext;
    }

    /** Loads only this thread: its first message, then its replies but those that failed (shown under it). */
    public void setThreadId(@Nullable String threadId) {
        this.threadId = threadId;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    @NonNull
    public CallbackContext getMessengerInst() {
        return messengerInst;
    }

    @NonNull
    public INavContext getNavContext() {
        return navContext;
    }

    /** The items, oldest first; empty without a messenger or chat. */
    @NonNull
    public List<MMMessageItem> loadMessages(@NonNull Context context, boolean isGroup, @Nullable ZmBuddyMetaInfo buddyMetaInfo) {
        List<MMMessageItem> items = new ArrayList<>();
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // The session is found by receiverId, while the items carry sessionId, so the two ids need
        // not match.
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.getSessionById(receiverId);
        // A missing messenger or session gives an empty list, never null.
        for (ZoomMessage message : session == null ? new ArrayList<ZoomMessage>() : session.getMessages()) {
            // Message states 7 through 9, both ends included, count as failed; only thread mode
            // uses this flag.
            boolean failed = message.getMessageState() >= 7 && message.getMessageState() <= 9;
            // Whole-chat mode keeps every message that is not a comment. Thread mode keeps the
            // message whose id equals threadId plus the comments of that thread that have not
            // failed. For example, with threadId t1, the head t1, comment c1 of t1 in state 3,
            // comment c2 of t1 in state 8 and the top-level m2 give [t1, c1].
            boolean inList = threadId == null ? !message.isComment()
                    : message.getMessageID().equals(threadId) || (message.isComment() && threadId.equals(message.getThreadID()) && !failed);
            if (inList) {
                // Items keep the order in which session.getMessages returns the messages.
                items.add(loadMessage(context, message, isGroup, buddyMetaInfo));
            }
        }
        return items;
    }

    /** The item of one message of the chat. */
    @Nullable
    public MMMessageItem loadMessage(@NonNull Context context, @Nullable ZoomMessage message, boolean isGroup,
            @Nullable ZmBuddyMetaInfo buddyMetaInfo) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        if (zoomMessenger == null || message == null) {
            return null;
        }
        // isMine compares the user's own jid with the sender id, so a null sender id gives false.
        boolean isMine = zoomMessenger.getMyself().getJid().equals(message.getSenderID());
        return MMMessageItem.fromZoomMessage(messengerInst, navContext, message, sessionId, zoomMessenger, isGroup, isMine,
                context, buddyMetaInfo, messengerInst.getZoomFileContentMgr());
    }
}
