/*
 * Shows one chat's messages in a list stacked from the bottom. setUp() must run first: it keeps
 * the loader, the group flag and the buddy info, builds the adapter and does the first load, and
 * until then every other method does nothing. Later changes either reload the whole list from the
 * loader, add or replace one message item, or redraw a single row found by its message id.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.MessageActionHelper;

import us.zoom.proguard.ChatMessageListener;
import us.zoom.proguard.ThreadMessageLoader;

/**
 * A chat's message list: the loader's messages, as MMThreadAdapter builds their rows, with the
 * new-messages marker at the chat's read time and the pinned message marked.
 */
public class MMThreadsRecyclerView extends RecyclerView {
    /**
     * Null until setUp(); every method checks it, or the loader, before touching rows.
     */
    @Nullable
    private MMThreadAdapter adapter;
    @Nullable
    private ThreadMessageLoader loader;
    /**
     * Kept from setUp() so that every later full load and single-message read builds items the
     * same way.
     */
    private boolean isGroup;
    @Nullable
    private ZmBuddyMetaInfo buddyMetaInfo;

    public MMThreadsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The newest messages show at the bottom, as a chat opens.
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
    }

    /**
     * Shows the loader's chat: a group's, or a one-to-one chat with buddyMetaInfo. The rows report
     * to listener; statusHelper counts the threads' unread replies.
     */
    public void setUp(@NonNull ThreadMessageLoader loader, boolean isGroup, @Nullable ZmBuddyMetaInfo buddyMetaInfo,
            @NonNull ChatMessageListener listener, @Nullable MessageActionHelper statusHelper) {
        this.loader = loader;
        this.isGroup = isGroup;
        this.buddyMetaInfo = buddyMetaInfo;
        // Each setUp() call builds a fresh adapter, so the rows of an earlier chat are dropped
        // rather than merged.
        adapter = new MMThreadAdapter(getContext(), loader.getSessionId(), loader.getMessengerInst(), loader.getNavContext());
        adapter.setListener(listener);
        // The adapter's second session flag is read as "a group chat" (broadcast groups, bot chats).
        adapter.setSession(loader.getSessionId(), isGroup, buddyMetaInfo);
        adapter.setStatusHelper(statusHelper);
        setAdapter(adapter);
        // Runs after setAdapter() because loadMessages() returns at once while the adapter or the
        // loader is null.
        loadMessages();
    }

    /** Reads the chat's messages and pinned message again and rebuilds the rows. */
    public void loadMessages() {
        if (adapter == null || loader == null) {
            return;
        }
        // The loader's list replaces the adapter's messages wholesale. With no messenger, or no
        // session for the id, the pin info becomes null.
        adapter.setMessages(loader.loadMessages(getContext(), isGroup, buddyMetaInfo));
        ZoomMessenger zoomMessenger = loader.getMessengerInst().getZoomMessenger();
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.findSessionById(loader.getSessionId());
        adapter.setPinInfo(session == null ? null : session.getTopPinMessage());
        // Runs after setPinInfo() so that it works on the pin just read.
        adapter.tryDecodePinnedMessage();
        adapter.setShowWelcome(true);
        adapter.notifyDataSetChanged();
    }

    /** The messages pulled from the server are in: the list is read again. */
    public void setPullMessageLoaded(boolean loaded) {
        if (loaded) {
            loadMessages();
        }
    }

    /** Shows a message I just sent: a new message at the end, a reply in its thread's count. */
    public void addSentMessage(@Nullable String messageId) {
        if (adapter == null || loader == null) {
            return;
        }
        ZoomMessenger zoomMessenger = loader.getMessengerInst().getZoomMessenger();
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.findSessionById(loader.getSessionId());
        // Null when the messenger, the session or the message is missing; the whole list is then
        // reloaded instead.
        MMMessageItem item = session == null ? null : loader.loadMessage(getContext(), session.getMessageById(messageId), isGroup, buddyMetaInfo);
        // Replies take the reload path because their count sits on the thread's row, which an
        // append would not touch.
        if (item == null || item.isComment) {
            loadMessages();
        } else {
            adapter.addMessage(item);
            adapter.notifyDataSetChanged();
        }
        // Runs after both the append and the reload, so the sent message ends up in view at the
        // bottom.
        scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Draws a message of the chat again, read afresh; one not listed yet is added at the end. */
    public void updateMessage(@Nullable ZoomMessage message) {
        // A null adapter, loader or message, or no item from the loader, leaves the list
        // untouched.
        MMMessageItem item = adapter == null || loader == null || message == null ? null
                : loader.loadMessage(getContext(), message, isGroup, buddyMetaInfo);
        if (item != null) {
            adapter.addMessage(item);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeMessage(@Nullable String messageId) {
        // Redraws only when the id was actually listed; otherwise removeMessageById gives null.
        if (adapter != null && adapter.removeMessageById(messageId) != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The person of the jid was renamed: the rows of their messages are read again. */
    public void refreshUserName(@Nullable String jid) {
        // Reloads only when some listed message came from jid, which spares a full read for every
        // other rename.
        if (adapter != null && adapter.hasSenderMessage(jid)) {
            loadMessages();
        }
    }

    /**
     * New messages are the ones after readTime when some are unread; with none, older notices of
     * the chat are shown as one row.
     */
    public void setUnreadInfo(int unreadCount, long readTime) {
        if (adapter != null) {
            // Example: 3 unread with readTime T sets the flag and puts the mark at T; 0 unread
            // clears the flag and sets the mark to 0 whatever readTime is.
            adapter.setUnreadFlag(unreadCount > 0);
            adapter.setTimeMark(unreadCount > 0 ? readTime : 0);
        }
    }

    @Nullable
    public MMMessageItem findMessageItem(@Nullable String messageId) {
        return adapter == null ? null : adapter.getMessageById(messageId);
    }

    /** Draws the message's row again. */
    public void refreshMessage(@Nullable MMMessageItem item) {
        // -1 stands for no adapter, no item, or a message without a row; only that one row is
        // rebound.
        int index = adapter == null || item == null ? -1 : adapter.findRowIndex(item.messageId);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    public void scrollToMessage(@Nullable String messageId) {
        int index = adapter == null ? -1 : adapter.findRowIndex(messageId);
        if (index >= 0) {
            scrollToPosition(index);
        }
    }

    /** The message's reactions changed: they are read again and its row drawn again. */
    public void notifyReactionChanged(@NonNull MMMessageItem item, boolean scrollIntoView) {
        ZoomMessenger zoomMessenger = loader == null ? null : loader.getMessengerInst().getZoomMessenger();
        // The session is looked up by the item's own sessionId, not the loader's.
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.findSessionById(item.sessionId);
        // When the message is gone from the session, the old reactions stay, but the row is still
        // redrawn below.
        if (session != null && session.getMessageById(item.messageId) != null) {
            item.reactions = MMMessageItem.readReactions(session.getMessageById(item.messageId), zoomMessenger);
        }
        refreshMessage(item);
        if (scrollIntoView) {
            scrollToMessage(item.messageId);
        }
    }

    public void onMeetingCardButtonChanged(@Nullable String messageId) {
        // All three meeting callbacks only redraw the row; an unknown id finds no item and does
        // nothing.
        refreshMessage(findMessageItem(messageId));
    }

    public void onMeetingMemberChanged(@Nullable String messageId) {
        refreshMessage(findMessageItem(messageId));
    }

    public void onMeetingStatusChanged(@Nullable String messageId) {
        refreshMessage(findMessageItem(messageId));
    }
}
