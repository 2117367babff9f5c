/*
 * Turns one chat session's messages into the flat row list that a RecyclerView shows. Besides the
 * messages it adds timestamp separators, an optional header, time marker and footer, consolidated
 * runs of older system messages, and under threads an "N replies" row, rows for replies that
 * failed to send and an "Add reply" row. Callers edit the source list `messages` through the add,
 * insert, replace and remove methods. `rows` is rebuilt only when notifyDataSetChanged reaches the
 * observer registered in the constructor, which runs syncSendFailedMessages, then buildRows, then
 * addSortedMessages. View types add a base offset to the message type so creation and binding can
 * pick the matching view, and while the chat has no rows a single say-hi view can take the whole
 * list.
 */
package com.belrozo.videobox.view.mm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.MessageActionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.CallStateHelper;
import us.zoom.proguard.ListUtils;
import us.zoom.proguard.ChatFeatureConfig;
import us.zoom.proguard.StringConcatUtils;
import us.zoom.proguard.StringBuilderUtils;
import us.zoom.proguard.ChatMessageListener;
import us.zoom.proguard.INavContext;
import us.zoom.proguard.FileSaveUtil;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.StringUtil;
import us.zoom.proguard.CollectionUtil;
import us.zoom.proguard.TranslationUtils;
import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.ZmDisplayUtils;
import us.zoom.videomeetings.R;

/**
 * Each adapter position is an index into `rows`, except position 0 while shouldShowSayHi is true.
 * Edits to `messages` become visible only after a full data-set change rebuilds `rows`.
 */
public class MMThreadAdapter extends RecyclerView.Adapter<MMThreadAdapter.ThreadViewHolder> {
    public static final int TYPE_MESSAGE_BASE          = 10000;    // 10000~9999999 普通消息
    public static final int TYPE_EXTENDED_MESSAGE_BASE = 10000000; // 10000000~ reply rows
    /**
     * Fixed view types for the "N replies" and "Add reply" rows. They and the say-hi type 51 sit
     * far below TYPE_MESSAGE_BASE, so onCreateViewHolder can test them before its range checks.
     */
    public static final int TYPE_MORE_REPLY = 2;
    public static final int TYPE_ADD_REPLY = 3;

    /**
     * Chat session whose messenger data is read here; setSession can change it later.
     */
    private String sessionId;
    /**
     * Read once at construction and left at 0 when no messenger exists. A value of 1 makes
     * insertMessageSorted replace an existing copy in place. Any non-zero value keeps loaded
     * parents of failed replies in their time slot instead of moving them to the end.
     */
    private int threadMode;
    @NonNull
    private List<MMMessageItem> messages = new ArrayList<>();
    /**
     * Derived from `messages` and the failed-message maps by buildRows and addSortedMessages; each
     * element is one adapter position.
     */
    private List<Row> rows = new ArrayList<>();
    /**
     * When true, a message older than everything loaded is not inserted, and a time marker older
     * than the first loaded message is hidden.
     */
    private boolean atLatest = false;
    private boolean showFooter = false;
    /**
     * While false, isBroadcastGroup returns false and the bot welcome check in scheduleSayHiCheck
     * stays active.
     */
    private boolean sessionLoaded;
    private ChatMessageListener listener;
    private Context context;
    @NonNull
    private final CallbackContext messengerProvider;
    private boolean showWelcome;
    private ZmBuddyMetaInfo buddyMetaInfo;

    /**
     * When set, this item becomes the first row at the next rebuild.
     */
    private MMMessageItem headerItem;

    @Nullable
    private IMProtos.PinMessageInfo pinInfo;

    @Nullable
    public String highlightedMessageId;
    public long highlightStartTime;
    @Nullable
    public String pendingHighlightId;

    @NonNull
    private INavContext navContext;

    /**
     * When true, buildRows gives no row to messages of type 58.
     */
    private boolean hideTemplateMessages;
    /**
     * Created on first need and then reused, so removeCallbacks can cancel a run posted by an
     * earlier bind.
     */
    private AutoSendMessageTask autoSendTask;

    /**
     * Delayed welcome step for bot chats. The adapter is held through a WeakReference, so a
     * pending post does not keep it reachable.
     */
    private static class AutoSendMessageTask implements Runnable {
        @NonNull
        private final WeakReference<MMThreadAdapter> adapterRef;
        @Nullable
        private final String sessionId;

        private AutoSendMessageTask(@NonNull MMThreadAdapter adapter, @Nullable String sessionId) {
            this.adapterRef = new WeakReference<>(adapter);
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            ZMLog.e("MMThreadAdapter", "AutoSendMessageTaskOnFTE");
            // The adapter may have been collected before the delay ran; the task then does
            // nothing.
            MMThreadAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            ZoomMessageTemplate mmMessageTemplateMgr = adapter.messengerProvider.getZoomMessageTemplate();
            if (mmMessageTemplateMgr == null) {
                return;
            }
            if (!StringUtil.isBlank(sessionId)) {
                if (!mmMessageTemplateMgr.setChatAppShowWelcomeMessage(sessionId)) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cut-off time for consolidating system messages. It stays 0, which disables consolidation,
     * until setTimeMark(0) stamps the current time.
     */
    private long timeMarkMillis;
    /**
     * Marker row item from createTimeMarkItem; null while there is no marker.
     */
    private MMMessageItem timeMarker;

    @Nullable
    private MessageActionHelper statusHelper;

    public MMThreadAdapter(@NonNull Context context,
                           @NonNull String sessionId,
                           @NonNull CallbackContext messengerProvider,
                           @NonNull INavContext navContext) {
        this.context = context;
        this.messengerProvider = messengerProvider;
        this.navContext = navContext;
        this.sessionId = sessionId;
        // getItemId derives ids from message ids, so a rebuilt row list keeps each row's id.
        setHasStableIds(true);

        // A full change rebuilds every row. A range change only refreshes the reply counters of
        // those rows and leaves `rows` as it is.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshAll();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateRowStats(positionStart, itemCount);
            }
        });

        ZoomMessenger zoomMessenger = this.messengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        // Skipped when the messenger is missing, leaving threadMode at 0.
        this.threadMode = FileSaveUtil.getThreadMode(this.messengerProvider);
    }

    public void setHideTemplateMessages(boolean hideTemplateMessages) {
        this.hideTemplateMessages = hideTemplateMessages;
    }

    /**
     * Copies the elements into the adapter's own list, and null clears it. Rows follow only after
     * notifyDataSetChanged.
     */
    public void setMessages(List<MMMessageItem> messages) {
        this.messages.clear();
        if (messages != null) {
            this.messages.addAll(messages);
        }
    }

    /**
     * pos 1 puts the batch before the loaded messages and pos 2 after them; any other pos adds
     * nothing.
     */
    public void addMessages(List<MMMessageItem> messages, int pos) {
        if (CollectionUtil.isEmpty(messages)) {
            return;
        }

        // A batch is flipped when its first message is newer than its last, using serverTime, or
        // localTime when serverTime is 0. The caller's list is reversed in place. Example: times
        // 300, 200, 100 give 300 > 100, so the batch becomes 100, 200, 300.
        if (messages.size() > 1) {
            long firstTime = messages.get(0).serverTime == 0 ? messages.get(0).localTime : messages.get(0).serverTime;
            long lastTime = ((MMMessageItem) ListUtils.getFromEnd(messages, 1)).serverTime == 0
                    ? ((MMMessageItem) ListUtils.getFromEnd(messages, 1)).localTime
                    : ((MMMessageItem) ListUtils.getFromEnd(messages, 1)).serverTime;
            if (firstTime > lastTime) {
                Collections.reverse(messages);
            }
        }
        if (pos == 1) {
            this.messages.addAll(0, messages);
        } else if (pos == 2) {
            this.messages.addAll(messages);
        }
    }

    /**
     * The message of the row at this position. Position 0 maps to no message while the say-hi
     * view is shown.
     */
    @Nullable
    public MMMessageItem getMessageAt(int index) {
        // Say-hi takes position 0 only while rows are empty, so no message sits there.
        if (shouldShowSayHi() && index == 0) {
            return null;
        }
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        // For reply rows and the two thread rows this returns the thread's parent message, not the
        // reply.
        return rows.get(index).message;
    }

    /**
     * Linear scan over pending messages that keeps the largest serverTime; on a tie the earlier
     * list entry wins. Returns null when nothing is pending.
     */
    @Nullable
    MMMessageItem findLatestPending() {
        MMMessageItem latest = null;
        for (MMMessageItem message : messages) {
            if (message.isPending) {
                if (latest == null || message.serverTime > latest.serverTime) {
                    latest = message;
                }
            }
        }
        return latest;
    }

    /**
     * Same scan as findLatestPending but keeps the smallest serverTime; ties again keep the
     * earlier entry.
     */
    @Nullable
    MMMessageItem findEarliestPending() {
        MMMessageItem earliest = null;
        for (MMMessageItem message : messages) {
            if (message.isPending) {
                if (earliest == null || message.serverTime < earliest.serverTime) {
                    earliest = message;
                }
            }
        }
        return earliest;
    }

    /**
     * False when nothing is pending; otherwise compares the id with the newest pending message.
     */
    public boolean isLatestMessage(String messageId) {
        MMMessageItem latest = findLatestPending();
        if (latest == null) {
            return false;
        }
        return StringUtil.isSameString(messageId, latest.messageId);
    }

    /**
     * Moves the loaded message with this id back into time order through insertMessageSorted,
     * which ignores it unless it is pending. In thread mode 1 the item simply replaces itself.
     */
    void reinsertMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        MMMessageItem target = null;
        for (MMMessageItem message : messages) {
            if (TextUtils.equals(message.messageId, messageId)) {
                target = message;
                break;
            }
        }
        if (target != null) {
            insertMessageSorted(target);
        }
    }

    /**
     * Only a pending replacement is taken, and only over an existing entry with the same id, at
     * that same index. Nothing is added when the id is absent.
     */
    void replaceMessage(MMMessageItem replacement) {
        if (replacement == null || !replacement.isPending) {
            return;
        }
        for (int i = 0; i < messages.size(); ++i) {
            MMMessageItem slot = messages.get(i);
            if (TextUtils.equals(slot.messageId, replacement.messageId)) {
                messages.set(i, replacement);
                break;
            }
        }
    }

    void insertMessageSorted(MMMessageItem message) {
        if (message == null || !message.isPending) {
            return;
        }
        // an existing copy is replaced in place in thread mode 1, otherwise removed and re-inserted
        for (int i = 0; i < messages.size(); ++i) {
            if (TextUtils.equals(messages.get(i).messageId, message.messageId)) {
                if (threadMode == 1) {
                    messages.set(i, message);
                    return;
                }

                messages.remove(i);
                break;
            }
        }

        // Effective time is serverTime, or localTime when serverTime is 0. The scan starts at the
        // newest end and inserts after the first entry that is earlier, or equal in time with a
        // messageTime not greater. Example: effective times 100, 200, 300 and a new 250: index 2
        // (300) fails and index 1 (200) passes, so it lands at index 2, giving 100, 200, 250, 300.
        boolean done = false;
        for (int i = messages.size() - 1; i >= 0; --i) {
            MMMessageItem exist = messages.get(i);
            long existTime = exist.serverTime != 0 ? exist.serverTime : exist.localTime;
            long time = message.serverTime != 0 ? message.serverTime : message.localTime;
            if (existTime < time || (existTime == time && exist.messageTime <= message.messageTime)) {
                messages.add(i + 1, message);
                done = true;
                break;
            }
        }
        // Reached when no loaded entry is earlier, which includes an empty list.
        if (!done) {
            if (!atLatest) {
                // the message is older than every loaded message;
                // it goes on top only when the list is not at the latest page
                messages.add(0, message);
            }
        }
    }

    /**
     * Keeps the position of an existing entry with the same id. Otherwise it adds at pos, or at
     * the end when pos is negative; a pos above the list size makes ArrayList.add throw
     * IndexOutOfBoundsException.
     */
    private void insertOrReplace(int pos, MMMessageItem message) {
        assert (message != null);
        int idx = -1;
        for (int i = 0; i < messages.size(); ++i) {
            if (TextUtils.equals(messages.get(i).messageId, message.messageId)) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            messages.set(idx, message);
        } else {
            if (pos < 0) {
                messages.add(message);
            } else {
                messages.add(pos, message);
            }
        }
    }

    /**
     * Message views copy the listener when their holder is created, so a later change reaches only
     * new holders. The two thread-row click handlers read the field at click time.
     */
    void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Looks only at MessageRow entries, so reply rows and thread rows never match; returns -1 when
     * absent.
     */
    int indexOfRowById(String messageId) {
        for (int i = 0; i < rows.size(); ++i) {
            Row row = rows.get(i);
            if (row instanceof MessageRow) {
                MMMessageItem item = ((MessageRow) row).message;
                if (item != null && TextUtils.equals(messageId, item.messageId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * MessageRow entries match on their message id and ReplyRow entries on the reply's id; the
     * first match in row order wins.
     */
    public int findRowIndex(String messageId) {
        if (messageId == null) {
            return -1;
        }
        for (int i = 0; i < rows.size(); ++i) {
            Row row = rows.get(i);
            if (row instanceof MessageRow && TextUtils.equals(messageId, row.message.messageId)) {
                return i;
            } else if (row instanceof ReplyRow && TextUtils.equals(messageId, ((ReplyRow) row).replyMessage.messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Separator and time-marker rows carry a messageTime too, so the first matching row can be one
     * of them. findRowMessageByTime excludes those.
     */
    public int findRowIndexByTime(long timestamp) {
        if (timestamp <= 0) {
            return -1;
        }
        for (int i = 0; i < rows.size(); ++i) {
            Row row = rows.get(i);
            if (row instanceof MessageRow && timestamp == row.message.messageTime) {
                return i;
            } else if (row instanceof ReplyRow && timestamp == ((ReplyRow) row).replyMessage.messageTime) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For message rows, system messages and separators are skipped; reply rows match on the
     * reply's messageTime. Returns the item, not its position.
     */
    @Nullable
    public MMMessageItem findRowMessageByTime(long timestamp) {
        if (timestamp <= 0) {
            return null;
        }
        for (int i = 0; i < rows.size(); ++i) {
            Row row = rows.get(i);
            MMMessageItem message = row.message;
            if (row instanceof MessageRow && message != null && timestamp == message.messageTime
                    && !message.isSystemMessage() && message.messageType != MMMessageItem.MSG_TYPE_TIMESTAMP) {
                return message;
            } else if (row instanceof ReplyRow) {
                message = ((ReplyRow) row).replyMessage;
                if (timestamp == message.messageTime) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Matches the clientKey of message rows, and of the reply in reply rows, in row order.
     */
    @Nullable
    public MMMessageItem findRowMessageByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (int i = 0; i < rows.size(); ++i) {
            Row row = rows.get(i);
            if (row instanceof MessageRow && TextUtils.equals(key, row.message.clientKey)) {
                return row.message;
            } else if (row instanceof ReplyRow) {
                if (TextUtils.equals(key, ((ReplyRow) row).replyMessage.clientKey)) {
                    return ((ReplyRow) row).replyMessage;
                }
            }
        }
        return null;
    }

    @Nullable
    public Row getRowAt(int index) {
        if (rows == null) {
            return null;
        }
        if (index < 0 || index >= rows.size()) {
            return null;
        }
        return rows.get(index);
    }

    /**
     * Walks the source list, not the rows, so the result may be a message with no row, such as a
     * hidden template message. Returns null when the id is last or absent.
     */
    @Nullable
    public MMMessageItem getNextMessage(@NonNull String messageId) {
        int count = messages.size();
        for (int i = 0; i < count; ++i) {
            if (TextUtils.equals(messageId, messages.get(i).messageId)) {
                if (i < count - 1) {
                    return messages.get(i + 1);
                }
                break;
            }
        }
        return null;
    }

    /**
     * An empty list counts as all sent; otherwise any unsent message makes it false.
     */
    public boolean isAllSent() {
        if (messages.isEmpty()) {
            return true;
        }
        for (MMMessageItem message : messages) {
            if (!message.isSent()) {
                return false;
            }
        }
        return true;
    }

    /**
     * When leaving the latest page, a marker newer than the last loaded message's serverTime is
     * dropped. Example: a marker at 500 and a last serverTime of 400 give 500 > 400, so timeMarker
     * becomes null.
     */
    public void setAtLatest(boolean atLatest) {
        this.atLatest = atLatest;

        if (atLatest == false
                && timeMarker != null
                && !CollectionUtil.isEmpty(messages)) {
            MMMessageItem lastMessage = (MMMessageItem) ListUtils.getFromEnd(messages, 1);
            if (timeMarker.messageTime > lastMessage.serverTime) {
                timeMarker = null;
            }
        }
    }

    /**
     * The order matters. The failed-message maps must be current before buildRows decides which
     * loaded messages to skip, and addSortedMessages then appends the skipped ones after the rows
     * that buildRows made, footer included.
     */
    private void refreshAll() {
        syncSendFailedMessages();
        buildRows();
        addSortedMessages();
    }

    private void buildRows() {
        rows.clear();

        if (headerItem != null) {
            rows.add(new MessageRow(headerItem));
        }

        // the time mark is skipped when at the latest page and every loaded message is newer than it
        boolean timeMarkHandled = timeMarker == null;
        // The marker is shown unless its time is non-zero, the list is at the latest page, and
        // either nothing is loaded or the oldest loaded message is already newer than it.
        boolean showTimeMark = timeMarker != null;
        if (timeMarker != null) {
            if (timeMarker.messageTime != 0
                    && atLatest
                    && (messages.size() <= 0
                    || messages.get(0).serverTime > timeMarker.messageTime)) {
                showTimeMark = false;
            }
        }

        // With no messenger or session, rows keep only the header. refreshAll still appends failed
        // messages afterwards.
        ZoomMessenger zoomMessenger = this.messengerProvider.getZoomMessenger();
        if (zoomMessenger == null)
            return;

        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null)
            return;

        // Scanning newest to oldest, only the newest unread candidate gets isLastUnreadCandidate
        // and the current unreadFlag. Every other message has isLastUnreadCandidate cleared.
        boolean unreadFlagApplied = false;
        for (int i = messages.size() - 1; i >= 0; --i) {
            MMMessageItem message = messages.get(i);
            if (message == null) {
                continue;
            }
            if (message.isUnreadCandidate()) {
                if (!unreadFlagApplied) {
                    message.isLastUnreadCandidate = true;
                    message.showUnreadFlag = unreadFlag;
                    unreadFlagApplied = true;
                } else {
                    message.isLastUnreadCandidate = false;
                }
            } else {
                message.isLastUnreadCandidate = false;
            }
        }

        // Ids of the current run of consecutive old system messages; the run resets on any other
        // message.
        List<String> parentIds = new ArrayList<>();
        for (int i = 0; i < messages.size(); ++i) {
            MMMessageItem message = messages.get(i);
            // Messages held in messageById get their row from addSortedMessages instead. The
            // exception is a non-zero thread mode when they parent failed replies; those stay in
            // time order here.
            if (messageById.containsKey(message.messageId) && !(threadMode != 0 && threadRepliesById.containsKey(message.messageId))) {
                continue;
            }
            if (hideTemplateMessages && message.messageType == 58) {
                continue;
            }
            // Merging compares with the previous entry of `messages`, even when that entry got no
            // row.
            if (i == 0) {
                message.mergedWithPrevious = false;
            } else {
                message.mergedWithPrevious = false;
                MMMessageItem prev = messages.get(i - 1);
                // A message merges when it has the same sender as the previous one, the previous
                // one is not a system message, has no comments and is not type 48 or 50, and
                // neither message is marked unread. With thread layout on, sender type and
                // grouping key must match as well.
                if (TextUtils.equals(prev.fromJid, message.fromJid)
                        && !prev.isSystemMessage()
                        && prev.commentCount == 0) {
                    if (prev.messageType != 48
                            && prev.messageType != 50) {
                        if (ChatFeatureConfig.getInstance().isThreadLayoutEnabled()) {
                            if (!session.isMessageMarkUnread(message.messageXmppId)
                                    && !session.isMessageMarkUnread(prev.messageXmppId)) {
                                if (StringUtil.isSameString(message.fromJid, prev.fromJid)
                                        && (message.senderType == prev.senderType
                                        && message.getGroupingKey() != null
                                        && prev.getGroupingKey() != null
                                        && StringUtil.isSameString(message.getGroupingKey().toString(), prev.getGroupingKey().toString()))) {
                                    message.mergedWithPrevious = true;
                                }
                            }
                        } else {
                            if (!session.isMessageMarkUnread(message.messageXmppId)
                                    && !session.isMessageMarkUnread(prev.messageXmppId)) {
                                message.mergedWithPrevious = true;
                            }
                        }
                    }
                }

                // No merging right after a row whose message has hasCommentsOdds 1. The last row
                // may be a thread row, which carries its parent message.
                if (this.rows.size() > 0) {
                    MMMessageItem lastRowMessage = ((Row) ListUtils.getFromEnd(this.rows, 1)).message;
                    if (lastRowMessage != null && lastRowMessage.hasCommentsOdds == 1) {
                        message.mergedWithPrevious = false;
                    }
                }

                if (message.hasCommentsOdds == 1) {
                    message.mergedWithPrevious = false;
                }

                // Standalone messages never merge, on either side.
                if (message.isStandalone() || prev.isStandalone()) {
                    message.mergedWithPrevious = false;
                }
            }
            // Reset on each rebuild; appendRow sets it again when the message still has failed
            // replies.
            message.hasFailedComments = false;
            // The marker goes in once, before the first message newer than it, followed by a
            // separator stamped with that message's time. Example: a marker at 1000 and
            // serverTimes 900 and 1100 give rows 900, marker, separator 1100, message 1100.
            // appendRow then finds that separator 0 ms away and adds no other.
            if (!timeMarkHandled && showTimeMark) {
                if (message.serverTime > timeMarker.messageTime) {
                    rows.add(new MessageRow(timeMarker));
                    MMMessageItem timestampItem = new MMMessageItem(messengerProvider,
                            navContext);
                    timestampItem.sessionId = sessionId;
                    timestampItem.localTime = message.serverTime;
                    timestampItem.messageTime = message.serverTime;
                    timestampItem.serverTime = message.serverTime;
                    timestampItem.messageType = MMMessageItem.MSG_TYPE_TIMESTAMP;
                    timestampItem.messageId = StringBuilderUtils.create("time").append(message.serverTime).toString();
                    message.mergedWithPrevious = false;
                    rows.add(new MessageRow(timestampItem));

                    timeMarkHandled = true;
                }
            }
            // Only system messages older than timeMarkMillis join a run, and the first of a run
            // gets a normal row. When a later one follows a system-message row, that row is
            // replaced by one consolidated row listing every id in the run so far, and the message
            // gets no row of its own.
            if (timeMarkMillis > message.messageTime && message.isSystemMessage()) {
                parentIds.add(messages.get(i).messageId);
                if (rows != null
                        && rows.size() > 1
                        && ((Row) ListUtils.getFromEnd(rows, 1)).message.isSystemMessage()) {
                    rows.remove(rows.size() - 1);
                    MMMessageItem newMessage = new MMMessageItem(messengerProvider, navContext);
                    newMessage.consolidatedMessageIds.addAll(parentIds);
                    newMessage.messageType = MMMessageItem.MSG_TYPE_CONSOLIDATED;
                    newMessage.sessionId = sessionId;
                    newMessage.localTime = message.serverTime;
                    newMessage.messageTime = message.serverTime;
                    newMessage.serverTime = message.serverTime;
                    newMessage.messageId = StringBuilderUtils.create("time").append(message.serverTime).toString();
                    newMessage.isConsolidated = true;
                    rows.add(new MessageRow(newMessage));

                    continue;
                }
            } else {
                parentIds.clear();
            }
            // With thread layout on, types 12 to 16 get no row.
            if (ChatFeatureConfig.getInstance().isThreadLayoutEnabled()) {
                if (message.messageType != 12
                        && message.messageType != 13
                        && message.messageType != 14
                        && message.messageType != 15
                        && message.messageType != 16) {
                    appendRow(message, true);
                }
            } else {
                appendRow(message, true);
            }
        }

        // The footer is stamped with the last loaded message's serverTime. Failed messages added
        // by addSortedMessages still come after it.
        if (showFooter && messages.size() > 0) {
            MMMessageItem footerItem = MMMessageItem.createFooterItem(messengerProvider, navContext,
                    ((MMMessageItem) ListUtils.getFromEnd(messages, 1)).serverTime);
            rows.add(new MessageRow(footerItem));
        }
    }

    /**
     * Returns the position of the most recent MSG_TYPE_TIMESTAMP row, scanning from the end;
     * returns -1 when there is none.
     */
    private int findTimeMarkerIndex() {
        if (rows.size() == 0) {
            return -1;
        }
        for (int i = getItemCount() - 1; i >= 0; --i) {
            Row row = rows.get(i);
            if (!(row instanceof MessageRow)) {
                continue;
            }
            MMMessageItem rowMessageItem = ((MessageRow) row).message;
            if (rowMessageItem == null) {
                continue;
            }
            if (rowMessageItem.messageType == MMMessageItem.MSG_TYPE_TIMESTAMP) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a message row, then its thread rows, then fills in its reply counters.
     */
    private void appendRow(MMMessageItem message, boolean withTimestamp) {
        if (withTimestamp) {
            MMMessageItem timestamp = null;
            if (rows.size() > 0) {
                int timestampIndex = findTimeMarkerIndex();
                if (timestampIndex >= 0) {
                    timestamp = rows.get(timestampIndex).message;
                }
            }
            long currentTime = message.serverTime != 0 ? message.serverTime : message.localTime;
            // A new separator is added when none exists yet, when the message is more than 300000
            // ms after the last separator, or when it is more than 999 ms before it. Example: with
            // a separator at 0, a message at 300000 reuses it and one at 300001 gets a new one. A
            // message at -1000 gives -1000 + 999 = -1 < 0, so it also gets one.
            if (timestamp == null
                    || currentTime - timestamp.serverTime > 300000
                    || currentTime + 999 < timestamp.serverTime) {
                MMMessageItem timestampItem = new MMMessageItem(messengerProvider, navContext);
                timestampItem.sessionId = sessionId;
                timestampItem.localTime = currentTime;
                timestampItem.serverTime = currentTime;
                timestampItem.messageType = MMMessageItem.MSG_TYPE_TIMESTAMP;
                timestampItem.messageTime = currentTime;
                timestampItem.messageId = StringConcatUtils.concat("time", currentTime);
                // A message with id "TIMED_CHAT_MSG_ID" gets no separator, though it is still kept
                // from merging.
                if (!"TIMED_CHAT_MSG_ID".equals(message.messageId)) {
                    rows.add(new MessageRow(timestampItem));
                }
                message.mergedWithPrevious = false;
            }
        }
        rows.add(new MessageRow(message));
        // A non-empty map of failed replies for this message sets hasFailedComments.
        Map<String, MMMessageItem> replyMap = threadRepliesById.get(message.messageId);
        if (replyMap != null && replyMap.size() > 0) {
            message.hasFailedComments = true;
        }
        appendThreadRows(message, replyMap);
        // Counters are filled only for messages with replies, and only when a status helper is
        // set.
        if (message.hasCommentsOdds == 1
                || message.commentCount > 0
                || !CollectionUtil.isEmpty(message.getComments())) {
            MessageActionHelper helper = statusHelper;
            if (helper == null) {
                return;
            }
            ArrayList<String> atMessageIds = helper.getAtMessageIds(message.messageId);
            // Mention ids are de-duplicated, then split by isAtMe into at-me and at-all counts.
            // Every count is floored at 0.
            HashSet messageIds = new HashSet();
            if (atMessageIds != null) {
                messageIds.addAll(atMessageIds);
            }
            int atAllCount = 0;
            int total = helper.getUnreadCount(message.messageId) - atAllCount;
            int atMeCount = 0;
            Iterator iterator = messageIds.iterator();
            while (iterator.hasNext()) {
                String messageId = (String) iterator.next();
                if (helper.isAtMe(messageId)) {
                    ++atMeCount;
                    continue;
                }
                ++atAllCount;
            }
            message.unreadCommentCount = Math.max(total, 0);
            message.atAllCount = Math.max(atAllCount, 0);
            message.atMeCount = Math.max(atMeCount, 0);
            message.threadMarkInfo = MessageActionHelper.getThreadMarkInfo(sessionId, message.messageId, messengerProvider);
        }
    }

    /**
     * Under a thread's first message: the "N replies" row when it has replies, then its replies
     * that failed to send (oldest first), each in a reply row, and an "Add reply" row after them.
     */
    private void appendThreadRows(MMMessageItem message, @Nullable Map<String, MMMessageItem> failedReplies) {
        if (message.hasCommentsOdds == 1 || message.commentCount > 0
                || !CollectionUtil.isEmpty(message.getComments())) {
            rows.add(new CommentMoreReplyRow(message));
        }
        if (failedReplies == null || failedReplies.isEmpty()) {
            return;
        }
        // The values are copied before sorting by localTime, oldest first. Collections.sort is
        // stable, so equal times keep the map's order.
        List<MMMessageItem> replies = new ArrayList<>(failedReplies.values());
        Collections.sort(replies, (first, second) -> Long.compare(first.localTime, second.localTime));
        for (MMMessageItem reply : replies) {
            rows.add(new ReplyRow(message, reply));
        }
        // The add-reply row follows only when there is at least one failed reply.
        rows.add(new CommentAddReplyRow(message));
    }

    // failed messages not shown among the loaded ones go to the end, oldest first
    private void addSortedMessages() {
        // Holds failed top-level messages and the parents of failed replies, all built by
        // syncSendFailedMessages.
        ArrayList<MMMessageItem> failedItems = new ArrayList<>(messageById.values());
        if (CollectionUtil.isEmpty(failedItems)) {
            return;
        }
        Collections.sort(failedItems, new Comparator<MMMessageItem>() {
            @Override
            public int compare(MMMessageItem first, MMMessageItem second) {
                if (first.localTime < second.localTime) {
                    return -1;
                }
                if (first.localTime > second.localTime) {
                    return 1;
                }
                return 0;
            }
        });
        // In a non-zero thread mode, parents of failed replies get no row here; buildRows keeps
        // those present in `messages` in their time slot. In mode 0 a parent is appended here
        // along with its reply rows. Rows added here skip the separator check.
        for (MMMessageItem item : failedItems) {
            if (threadMode != 0 && threadRepliesById.containsKey(item.messageId)) {
                continue;
            }
            appendRow(item, false);
        }
    }

    /**
     * For MessageRow this is the displayed item; for ReplyRow and the two thread rows it is the
     * thread's parent message.
     */
    static class Row {
        MMMessageItem message;
    }

    public static class MessageRow extends Row {
        MessageRow(@NonNull MMMessageItem message) {
            this.message = message;
        }
    }

    /**
     * Carries the parent in `message` and the failed reply it displays in `replyMessage`. Its id,
     * view type and binding all use the reply.
     */
    public static class ReplyRow extends Row {
        MMMessageItem replyMessage;

        ReplyRow(@NonNull MMMessageItem message, MMMessageItem reply) {
            this.message = message;
            replyMessage = reply;
        }
    }

    static class CommentMoreReplyRow extends Row {
        CommentMoreReplyRow(@NonNull MMMessageItem message) {
            this.message = message;
        }
    }


    static class CommentAddReplyRow extends Row {
        CommentAddReplyRow(@NonNull MMMessageItem message) {
            this.message = message;
        }
    }

    /**
     * New messages go to the end (the newest) unless already present.
     */
    public void addMessage(MMMessageItem message) {
        insertOrReplace(-1, message);
    }

    /**
     * False until setSession marks the session loaded, and also when no group has this id.
     */
    private boolean isBroadcastGroup() {
        if (!sessionLoaded) {
            return false;
        }
        ZoomMessenger zoomMessenger = this.messengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        ZoomGroup group = zoomMessenger.getGroupById(sessionId);
        if (group != null && group.isBroadcast()) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Say-hi requires empty rows, so it turns an empty list into one position. shouldShowSayHi
        // queries the messenger on each call.
        if (shouldShowSayHi()) {
            return 1;
        }
        return rows == null ? 0 : rows.size();
    }

    /**
     * Matches on fileId, not clientKey, and removes every match. Rows follow after the next full
     * refresh.
     */
    public void removeMessagesByKey(String key) {
        if (StringUtil.isEmptyOrNull(key)) {
            return;
        }
        Iterator<MMMessageItem> it = messages.iterator();
        while (it.hasNext()) {
            MMMessageItem item = it.next();
            if (StringUtil.isSameString(item.fileId, key)) {
                it.remove();
            }
        }
    }

    /**
     * Removes every message whose serverTime is strictly below the cut-off, so messages with
     * serverTime 0 are removed for any positive cut-off.
     */
    public void removeMessagesBefore(long timeMill) {
        Iterator<MMMessageItem> it = messages.iterator();
        while (it.hasNext()) {
            MMMessageItem item = it.next();
            if (item.serverTime < timeMill) {
                it.remove();
            }
        }
    }

    /**
     * Removes every message whose id is in the set; a null or empty set does nothing.
     */
    public void removeMessagesByIds(Set<String> messageIds) {
        if (CollectionUtil.isEmpty(messageIds)) {
            return;
        }
        Iterator<MMMessageItem> it = messages.iterator();
        while (it.hasNext()) {
            if (messageIds.contains(it.next().messageId)) {
                it.remove();
            }
        }
    }

    /**
     * Brings messageById and threadRepliesById into line with the messenger's list of failed ids.
     * Items already held are kept as they are, and only ids not yet held are built.
     */
    private void syncSendFailedMessages() {
        ZoomMessenger zoomMessenger = this.messengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        List<String> failedIds = zoomMessenger.getSendFailedMessages(sessionId);
        // A session with no failed ids clears both maps.
        if (CollectionUtil.isEmpty(failedIds)) {
            threadRepliesById.clear();
            messageById.clear();
            return;
        }
        Set<String> failedMessageIds = new HashSet<>(failedIds);
        if (CollectionUtil.isEmpty(failedMessageIds)) {
            return;
        }
        // Replies that are no longer failed are dropped, and a thread left with none loses its
        // parent entry.
        for (String threadId : threadRepliesById.keySet()) {
            Map<String, MMMessageItem> parentReplies = threadRepliesById.get(threadId);
            if (parentReplies == null) {
                continue;
            }
            List<String> replyIds = new ArrayList<String>(parentReplies.keySet());
            for (String replyId : replyIds) {
                if (!failedMessageIds.contains(replyId)) {
                    parentReplies.remove(replyId);
                }
            }
            if (parentReplies.isEmpty()) {
                messageById.remove(threadId);
            }
        }
        // Entries that are neither failed nor thread parents are dropped.
        List<String> parentIds = new ArrayList<String>(messageById.keySet());
        for (String parentId : parentIds) {
            if (!failedMessageIds.contains(parentId) && !threadRepliesById.containsKey(parentId)) {
                messageById.remove(parentId);
            }
        }
        // Without the session the pruning above still applies, but no new ids are loaded.
        ZoomChatSession session = zoomMessenger.findSessionById(sessionId);
        if (session == null) {
            return;
        }
        MMFileContentMgr zoomFileContentMgr = messengerProvider.getZoomFileContentMgr();
        for (String id : failedMessageIds) {
            // Reply ids live in threadRepliesById, so this check only skips top-level ids; replies
            // are guarded separately below.
            if (messageById.containsKey(id)) {
                continue;
            }
            ZoomMessage message = session.getMessageById(id);
            if (message == null) {
                continue;
            }
            // A failed reply goes into its thread's map. Its parent is built once, with
            // hasCommentsOdds taken from ThreadDataProvider, and replies without a thread id are
            // ignored.
            if (message.isComment()) {
                String threadId = message.getThreadID();
                if (StringUtil.isEmptyOrNull(threadId)) {
                    continue;
                }
                Map<String, MMMessageItem> replyMap = threadRepliesById.get(threadId);
                if (replyMap == null) {
                    replyMap = new HashMap<>();
                    threadRepliesById.put(threadId, replyMap);
                }
                if (!replyMap.containsKey(id)) {
                    MMMessageItem item = MMMessageItem.fromZoomMessage(this.messengerProvider,
                            navContext,
                            message,
                            sessionId,
                            zoomMessenger,
                            sessionLoaded,
                            true,
                            context,
                            buddyMetaInfo,
                            zoomFileContentMgr);
                    if (item != null) {
                        replyMap.put(id, item);
                    }
                }
                if (!messageById.containsKey(threadId)) {
                    ZoomMessage parentMessage = session.getMessageById(threadId);
                    if (parentMessage != null) {
                        MMMessageItem item = MMMessageItem.fromZoomMessage(this.messengerProvider,
                                navContext,
                                parentMessage,
                                sessionId,
                                zoomMessenger,
                                sessionLoaded,
                                true,
                                context,
                                buddyMetaInfo,
                                zoomFileContentMgr);
                        if (item != null) {
                            item.hasCommentsOdds = threadDataProvider.threadHasCommentsOdds(parentMessage);
                            messageById.put(threadId, item);
                        }
                    }
                }
                continue;
            }

            MMMessageItem item = MMMessageItem.fromZoomMessage(this.messengerProvider,
                    navContext,
                    message,
                    sessionId,
                    zoomMessenger,
                    sessionLoaded,
                    true,
                    context,
                    buddyMetaInfo,
                    zoomFileContentMgr);
            if (item != null) {
                messageById.put(id, item);
            }
        }
    }

    /**
     * Keyed by message id. buildRows reads it to skip messages, and addSortedMessages reads it to
     * append them.
     */
    private Map<String, MMMessageItem> messageById = new HashMap<>();
    /**
     * Maps a thread id to a map of failed reply id to item; appendRow turns each inner map into
     * reply rows.
     */
    private Map<String, Map<String, MMMessageItem>> threadRepliesById = new HashMap<>();

    /**
     * Copied onto the newest unread candidate at each rebuild.
     */
    private boolean unreadFlag;

    /**
     * Plain holder. Binding reads rows by position, and getRow/setRow only carry a Row for
     * callers.
     */
    public static class ThreadViewHolder extends RecyclerView.ViewHolder {
        private Row row;

        public ThreadViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public Row getRow() {
            return row;
        }

        public void setRow(Row row) {
            this.row = row;
        }
    }

    /**
     * Positions outside rows, including the say-hi position, get NO_ID. Rows with no message id
     * fall back to the default id. The "N replies" and "Add reply" rows take their message's id
     * with their kind.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position > rows.size() - 1) {
            return RecyclerView.NO_ID;
        }
        Row row = getRowAt(position);
        if (row == null) {
            return super.getItemId(position);
        }
        if (row instanceof MessageRow) {
            MMMessageItem message = ((MessageRow) row).message;
            if (message == null) {
                return super.getItemId(position);
            }

            String messageId = message.messageId;
            if (messageId != null) {
                return messageId.hashCode();
            }
        } else if (row instanceof ReplyRow) {
            MMMessageItem replyMessage = ((ReplyRow) row).replyMessage;
            if (replyMessage == null) {
                return super.getItemId(position);
            }
            String messageId = replyMessage.messageId;
            if (messageId != null) {
                return messageId.hashCode();
            }
        } else {
            // Thread rows combine the parent id with the class name. Example: parent "abc" gives
            // the hash of "abcCommentMoreReplyRow" for its replies row and of
            // "abcCommentAddReplyRow" for its add row, apart from the hash of "abc" on the message
            // row.
            return (row.message.messageId + row.getClass().getSimpleName()).hashCode();
        }
        return super.getItemId(position);
    }

    /**
     * Message rows map to 10000 plus the message type, and reply rows to 10000000 plus the reply's
     * type. Example: type 4 gives 10004 as a message and 10000004 as a reply. Positions without a
     * row fall back to TYPE_ADD_REPLY.
     */
    @Override
    public int getItemViewType(int position) {
        if (shouldShowSayHi() && position == 0) {
            return 51;
        }
        Row row = getRowAt(position);
        if (row instanceof MessageRow) {
            return row.message.messageType + TYPE_MESSAGE_BASE;
        } else if (row instanceof ReplyRow) {
            return ((ReplyRow) row).replyMessage.messageType + TYPE_EXTENDED_MESSAGE_BASE;
        } else if (row instanceof CommentMoreReplyRow) {
            return TYPE_MORE_REPLY;
        } else if (row instanceof CommentAddReplyRow) {
            return TYPE_ADD_REPLY;
        }
        return TYPE_ADD_REPLY;
    }

    @NonNull
    @Override
    public ThreadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD_REPLY) {
            return createAddReplyHolder();
        }
        if (viewType == 51) {
            return createSayHiHolder();
        }
        if (viewType == TYPE_MORE_REPLY) {
            return createMoreReplyHolder();
        }
        // The extended range is tested before the base range because every extended value also
        // passes the base test.
        if (viewType >= TYPE_EXTENDED_MESSAGE_BASE) {
            return createExtendedMessageHolder(viewType);
        }
        if (viewType >= TYPE_MESSAGE_BASE) {
            return createMessageHolder(viewType);
        }

        // Any unrecognised type gets an empty View.
        return new ThreadViewHolder(new View(context));
    }

    private ThreadViewHolder createExtendedMessageHolder(int viewType) {
        int messageType = viewType - TYPE_EXTENDED_MESSAGE_BASE;
        if (messageType < 0) {
            return new ThreadViewHolder(new View(context)) {};
        }
        // Every listener hook on the reply view points to the single chat listener held when the
        // holder is created.
        AbsMessageView messageView = MMMessageItem.createReplyMessageView(context, messageType, messengerProvider);
        messageView.setOnShowContextMenuListener(listener);
        messageView.setOnClickWhiteboardPreviewLinkListener(listener);
        messageView.setOnClickMessageListener(listener);
        messageView.setOnClickStatusImageListener(listener);
        messageView.setOnClickAvatarListener(listener);
        messageView.setOnClickCancelListener(listener);
        messageView.setOnLongClickAvatarListener(listener);
        messageView.setOnClickAddonListener(listener);
        messageView.setOnClickMeetingNOListener(listener);
        messageView.setOnClickDeepLinkListener(listener);
        messageView.setOnClickActionListener(listener);
        messageView.setOnClickActionMoreListener(listener);
        messageView.setOnClickLinkPreviewListener(listener);
        messageView.setOnClickGiphyBtnListener(listener);
        messageView.setOnClickTemplateActionMoreListener(listener);
        messageView.setOnClickAppShortcutsActionListener(listener);
        messageView.setOnClickTemplateListener(listener);
        messageView.setOnClickReactionLabelListener(listener);
        messageView.setOnClickMeetToChatBtnListener(listener);
        messageView.setOnScheduleActionListener(listener);
        messageView.setOnClickSystemConsolidationListener(listener);
        return new ThreadViewHolder(messageView);
    }

    private ThreadViewHolder createMessageHolder(int viewType) {
        int messageType = viewType - TYPE_MESSAGE_BASE;
        if (messageType < 0) {
            return new ThreadViewHolder(new View(context)) {};
        }
        AbsMessageView messageView = MMMessageItem.createMessageView(context,
                messageType,
                messengerProvider);
        // A null view from createMessageView falls back to an empty View.
        if (messageView == null) {
            return new ThreadViewHolder(new View(context)) {};
        }
        ThreadViewHolder holder = new ThreadViewHolder(messageView);
        messageView.setOnShowContextMenuListener(listener);
        messageView.setOnClickWhiteboardPreviewLinkListener(listener);
        messageView.setOnClickMessageListener(listener);
        messageView.setOnClickStatusImageListener(listener);
        messageView.setOnClickAvatarListener(listener);
        messageView.setOnClickCancelListener(listener);
        messageView.setOnLongClickAvatarListener(listener);
        messageView.setOnClickAddonListener(listener);
        messageView.setOnClickMeetingNOListener(listener);
        messageView.setOnClickDeepLinkListener(listener);
        messageView.setOnClickActionListener(listener);
        messageView.setOnClickActionMoreListener(listener);
        messageView.setOnClickLinkPreviewListener(listener);
        messageView.setOnScheduleActionListener(listener);
        messageView.setOnClickGiphyBtnListener(listener);
        messageView.setOnClickTemplateActionMoreListener(listener);
        messageView.setOnClickAppShortcutsActionListener(listener);
        messageView.setOnClickTemplateListener(listener);
        messageView.setOnClickReactionLabelListener(listener);
        messageView.setOnClickMeetToChatBtnListener(listener);
        messageView.setOnClickSystemConsolidationListener(listener);
        return holder;
    }

    private ThreadViewHolder createMoreReplyHolder() {
        MMCommentMoreReplyView commentReplyView = new MMCommentMoreReplyView(context);
        // messageItem is set at bind time, so a click before binding does nothing. The listener
        // field is read at click time.
        commentReplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != commentReplyView.messageItem) {
                    listener.onClickMoreReply(commentReplyView.messageItem);
                }
            }
        });
        return new ThreadViewHolder(commentReplyView);
    }

    private ThreadViewHolder createAddReplyHolder() {
        MMCommentAddReplyView addReplyView = new MMCommentAddReplyView(context);
        // Same pattern as the replies row, but it passes the thread's parent to onClickAddReply.
        addReplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != addReplyView.messageItem) {
                    listener.onClickAddReply(addReplyView.messageItem);
                }
            }
        });
        return new ThreadViewHolder(addReplyView);
    }

    // full-size first-time view shown while the chat has no rows
    private ThreadViewHolder createSayHiHolder() {
        // Fills the list in both directions, since it is the only item.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.zm_mm_chat_session_fte_view, null);
        view.setLayoutParams(layoutParams);
        return new ThreadViewHolder(view);
    }


    /**
     * Texts come from the buddy whose JID equals the session id. With no messenger or buddy, the
     * plain say-hi text is shown with no name filled in.
     */
    private void bindSayHiView(@Nullable View view) {
        if (view == null) {
            return;
        }

        ZoomMessenger zoomMessenger = this.messengerProvider.getZoomMessenger();

        String realName = "";
        String prefix = "";
        String jid = null;
        boolean isZoomRoomContact = false;
        boolean isBot = false;
        if (zoomMessenger != null) {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(sessionId);
            if (buddy != null) {
                realName = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                isZoomRoomContact = buddy.isZoomRoom();
                isBot = buddy.isRobot();
                jid = buddy.getJid();
                if (isBot) {
                    prefix = buddy.getRobotCmdPrefix();
                }
            }
        }

        Context context = view.getContext();
        TextView txtMessage = view.findViewById(R.id.txtMessage);
        TextView btnSayHi = view.findViewById(R.id.btnSayHi);

        // There are three variants. A room contact gets an invite text when the call status is 2
        // and a meet text otherwise. A bot gets a help prompt with its command prefix, and anyone
        // else gets the say-hi prompt; both of those are parsed as HTML.
        if (isZoomRoomContact) {
            if (CallStateHelper.getCallStatus() == 2) {
                txtMessage.setText(context.getString(R.string.zm_lbl_invite_somebody_to_meeting_194181, realName));
                btnSayHi.setText(context.getString(R.string.zm_btn_invite));
            } else {
                txtMessage.setText(context.getString(R.string.zm_lbl_meet_with_somebody_194181, realName));
                btnSayHi.setText(context.getString(R.string.zm_btn_meet_109011));
            }
        } else if (isBot) {
            Spanned span = Html.fromHtml(this.context.getString(R.string.zm_lbl_say_help_to_bot_278900, prefix));
            txtMessage.setText(span);
            btnSayHi.setText(this.context.getString(R.string.zm_lbl_say_help_278900, prefix));
        } else {
            Spanned span = Html.fromHtml(this.context.getString(R.string.zm_lbl_say_hi_to_somebody_278900, realName));
            txtMessage.setText(span);
            btnSayHi.setText(context.getString(R.string.zm_lbl_say_hi_79032));
        }

        // Bot chats may hide the view and post the welcome task. The button forwards to the
        // listener only when one is set.
        scheduleSayHiCheck(view, isBot, jid);
        btnSayHi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClickSayHi();
                }
            }
        });
    }

    /// 只有机器人的，如果消息队列中已有自己的消息，则不再处理
    private void scheduleSayHiCheck(View view, boolean isBot, @Nullable String jid) {
        // Handles only bot chats whose session is not loaded yet.
        if (sessionLoaded || !isBot) {
            return;
        }

        // The view stays hidden in both branches below.
        view.setVisibility(View.GONE);
        if (autoSendTask == null) {
            autoSendTask = new AutoSendMessageTask(this, jid);
        }
        // Calling removeCallbacks first keeps at most one pending run of the shared task across
        // repeated binds. The task runs after 1200 ms unless a message from this jid is already
        // loaded; in that case any pending run is cancelled. The task keeps the jid it was first
        // created with.
        if (!hasSenderMessage(jid)) {
            view.removeCallbacks(autoSendTask);
            view.postDelayed(autoSendTask, 1200);
        } else {
            view.removeCallbacks(autoSendTask);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThreadViewHolder holder, int position) {
        // The say-hi holder is recognised by its own type, since position 0 then has no row.
        if (holder.getItemViewType() == 51) {
            bindSayHiView(holder.itemView);
            return;
        }
        Row row = getRowAt(position);
        if (row == null) {
            return;
        }

        int viewType = getItemViewType(position);
        // Applied before dispatch to any row whose message is translated, thread rows included,
        // since those carry the parent.
        if (row.message.isTranslated) {
            applyTranslateLabel(row);
        }

        // Same order as at creation: fixed types first, then the extended range before the base
        // range.
        if (viewType == TYPE_ADD_REPLY) {
            bindAddReplyRow(holder, row);
        } else if (viewType == TYPE_MORE_REPLY) {
            bindMoreReplyRow(holder, row);
        } else if (viewType >= TYPE_EXTENDED_MESSAGE_BASE) {
            bindReplyRow(holder, row);
        } else if (viewType >= TYPE_MESSAGE_BASE) {
            bindMessageRow(holder, row);
        }
    }

    /**
     * Builds the translated text with a "show original" label in the action colour and stores it
     * on the message for the view to show.
     */
    private void applyTranslateLabel(@NonNull Row row) {
        if (row.message.messageId != null) {
            String text = context.getString(R.string.zm_translation_show_original_326809);
            int color = ContextCompat.getColor(context, R.color.zm_v2_txt_action);
            row.message.translationDisplayText = TranslationUtils.INSTANCE.buildShowOriginalText(row.message.translatedText, text, color,
                    row.message.sessionId, row.message.messageId);
        }
    }

    /**
     * The highlight flag is reset before the check below. The pinned state is only touched when
     * pin info exists.
     */
    private void bindMessageRow(@NonNull ThreadViewHolder holder, @NonNull Row row) {
        MMMessageItem message = row.message;
        if (pinInfo != null) {
            // An unpinned message keeps any earlier pinner value; only isPinned is cleared.
            message.isPinned = StringUtil.isSameStringStrict(message.messageId, pinInfo.getMessage().getGuid());
            if (message.isPinned) {
                message.pinner = pinInfo.getPinner();
            }
        }
        message.isHighlighted = false;

        if (!StringUtil.isBlank(highlightedMessageId) && StringUtil.isSameString(highlightedMessageId, message.messageId)) {
            message.isHighlighted = true;
            // Only the first bind after setHighlightedMessageId stamps the start time; later binds
            // keep it.
            if (highlightStartTime == 0) {
                highlightStartTime = System.currentTimeMillis();
            }
        }

        // One-shot flash: the background switches to the highlight colour now, then fades to the
        // normal colour over 500 ms after a 1500 ms delay. Clearing the id first stops later binds
        // from repeating it.
        if (pendingHighlightId != null && pendingHighlightId.equals(message.messageId)) {
            pendingHighlightId = null;

            // The holder is held weakly, so the animation callbacks do not keep it reachable.
            final WeakReference<ThreadViewHolder> holderRef = new WeakReference<>(holder);
            int highlightColor = context.getResources().getColor(R.color.zm_deep_link_highlight_background_color);
            int normalColor =  context.getResources().getColor(R.color.zm_deep_link_normal_background_color);
            holder.itemView.setBackgroundColor(highlightColor);

            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                    highlightColor, normalColor);
            colorAnimation.setDuration(500);
            colorAnimation.setStartDelay(1500);

            colorAnimation.addUpdateListener(animation -> {
                ThreadViewHolder vh = holderRef.get();
                if (vh != null) {
                    vh.itemView.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            });

            final WeakReference<ValueAnimator> animatorRef = new WeakReference<>(colorAnimation);

            // The fade starts when the view is attached to a window. The listener then removes
            // itself, so a later attach does not restart it.
            holder.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ValueAnimator animator = animatorRef.get();
                    if (animator != null) {
                        animator.start();
                    }
                    ThreadViewHolder vh = holderRef.get();
                    if (vh != null) {
                        vh.itemView.removeOnAttachStateChangeListener(this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        // bindViewHolder does the view binding; the listener hears of the bind afterwards.
        message.bindViewHolder(holder);

        if (listener != null) {
            listener.onBindMessage(message);
        }
    }

    /**
     * Applies the same pin and highlight rules as message rows to the reply, and here the
     * highlight flag is set in both branches.
     */
    private void bindReplyRow(@NonNull ThreadViewHolder holder, @NonNull Row row) {
        MMMessageItem replyMessage = ((ReplyRow) row).replyMessage;
        if (pinInfo != null) {
            replyMessage.isPinned = StringUtil.isSameStringStrict(replyMessage.messageId, pinInfo.getMessage().getGuid());
            if (replyMessage.isPinned) {
                replyMessage.pinner = pinInfo.getPinner();
            }
        }

        if (!StringUtil.isBlank(highlightedMessageId) && StringUtil.isSameString(highlightedMessageId, replyMessage.messageId)) {
            replyMessage.isHighlighted = true;
            if (highlightStartTime == 0) {
                highlightStartTime = System.currentTimeMillis();
            }
        } else {
            replyMessage.isHighlighted = false;
        }

        replyMessage.bindViewHolder(holder);
        // Reply rows are indented 48 dp from the start.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(ZmDisplayUtils.dip2px(context, 48f));
        holder.itemView.setLayoutParams(layoutParams);

        if (listener != null) {
            listener.onBindMessage(replyMessage);
        }
    }

    private void bindMoreReplyRow(@NonNull ThreadViewHolder holder, @NonNull Row row) {
        MMCommentMoreReplyView commentReplyView = (MMCommentMoreReplyView)holder.itemView;
        MMMessageItem message = row.message;
        commentReplyView.messageItem = message;
        // The count falls back to the loaded comments when commentCount is 0. Example:
        // commentCount 0 with 3 loaded comments shows the plural text for 3; with none loaded, the
        // no-count text is shown.
        int replyCount = (int)message.commentCount;
        if (replyCount == 0) {
            replyCount = message.getComments().size();
        }
        if (0 == replyCount) {
            commentReplyView.txtReplyCount.setText(R.string.zm_lbl_reply_nosure_count_88133);
        } else {
            commentReplyView.txtReplyCount.setText(context.getResources().getQuantityString(R.plurals.zm_lbl_comment_more_reply_439129, replyCount, replyCount));
        }

        // The new-reply icon is hidden in both branches; only the unread-mark icon depends on
        // unreadMarkTime.
        if (commentReplyView.unreadMarkIcon != null) {
            if (row.message.unreadMarkTime > 0) {
                commentReplyView.newReplyIcon.setVisibility(View.GONE);
                commentReplyView.unreadMarkIcon.setVisibility(View.VISIBLE);
            } else {
                commentReplyView.newReplyIcon.setVisibility(View.GONE);
                commentReplyView.unreadMarkIcon.setVisibility(View.GONE);
            }
        }
        // These counters come from appendRow or updateRowStats, and each label shows only when its
        // count is above 0.
        if (commentReplyView.txtMarkUnread != null) {
            if (row.message.unreadCommentCount > 0) {
                commentReplyView.txtMarkUnread.setText(context.getResources().getString(R.string.zm_lbl_comment_mark_unread_88133, row.message.unreadCommentCount));
                commentReplyView.txtMarkUnread.setVisibility(View.VISIBLE);
            } else {
                commentReplyView.txtMarkUnread.setVisibility(View.GONE);
            }
        }
        if (commentReplyView.txtAtAll != null) {
            if (row.message.atAllCount > 0) {
                commentReplyView.txtAtAll.setText(context.getResources().getString(R.string.zm_lbl_comment_at_all_88133, row.message.atAllCount));
                commentReplyView.txtAtAll.setVisibility(View.VISIBLE);
            } else {
                commentReplyView.txtAtAll.setVisibility(View.GONE);
            }
        }
        if (commentReplyView.txtAtMe != null) {
            if (row.message.atMeCount > 0) {
                commentReplyView.txtAtMe.setText(context.getResources().getString(R.string.zm_lbl_comment_at_me_88133, row.message.atMeCount));
                commentReplyView.txtAtMe.setVisibility(View.VISIBLE);
            } else {
                commentReplyView.txtAtMe.setVisibility(View.GONE);
            }
        }
    }

    private void bindAddReplyRow(@NonNull ThreadViewHolder holder, @NonNull Row row) {
        MMCommentAddReplyView addReplyView = (MMCommentAddReplyView)holder.itemView;
        // Keeps the parent so the click handler can pass it to onClickAddReply.
        addReplyView.messageItem = row.message;
    }

    public boolean hasTimeMarker() {
        return timeMarker != null;
    }

    /**
     * A value of 0 removes the marker and stamps timeMarkMillis with the current time, which
     * enables consolidation of older system messages. Any other value creates a marker item and
     * leaves timeMarkMillis as it was. Either way every row is rebuilt.
     */
    public void setTimeMark(long timeMark) {
        if (timeMark == 0) {
            timeMarker = null;
            timeMarkMillis = System.currentTimeMillis();
        } else {
            timeMarker = MMMessageItem.createTimeMarkItem(messengerProvider, navContext, timeMark);
        }
        notifyDataSetChanged();
    }

    public boolean isAfterTimeMark(long msgTS) {
        // Inclusive: a message exactly at the marker time counts as after it. Returns false when
        // there is no marker.
        return hasTimeMarker() && msgTS >= timeMarker.messageTime;
    }

    /**
     * Same rule as setAtLatest(false), except that an empty list always drops the marker. Nothing
     * is redrawn here.
     */
    public void clearTimeMarkIfOutOfRange() {
        if (timeMarker == null) {
            return;
        }
        if (CollectionUtil.isEmpty(messages)) {
            timeMarker = null;
        } else {
            MMMessageItem lastMessage = (MMMessageItem) ListUtils.getFromEnd(messages, 1);
            if (timeMarker.messageTime > lastMessage.serverTime) {
                timeMarker = null;
            }
        }
    }

    void clearMessages() {
        messages.clear();
    }

    /**
     * Does not re-read threadMode or refresh rows.
     */
    void setSession(String sessionId, boolean sessionLoaded, ZmBuddyMetaInfo zmBuddyMetaInfo) {
        this.sessionId = sessionId;
        this.sessionLoaded = sessionLoaded;
        this.buddyMetaInfo = zmBuddyMetaInfo;
    }

    /**
     * Takes effect at the next rebuild, and only when messages are loaded.
     */
    public void showFooter() {
        showFooter = true;
    }

    public void hideFooter() {
        showFooter = false;
    }

    /**
     * Read by the next buildRows.
     */
    public void setUnreadFlag(boolean unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    /**
     * One of the conditions checked by shouldShowSayHi.
     */
    public void setShowWelcome(boolean showWelcome) {
        this.showWelcome = showWelcome;
    }

    /**
     * Recomputes the same counters as appendRow for message rows in the changed range, clamped to
     * the row count, whether or not the message has replies. Reply rows and thread rows are
     * skipped.
     */
    private void updateRowStats(int positionStart, int itemCount) {
        if (positionStart < 0 || positionStart >= this.rows.size() || itemCount <= 0
                || this.statusHelper == null) {
            return;
        }
        MessageActionHelper helper = statusHelper;
        for (int i = 0; i < itemCount; ++i) {
            int itemPosition = positionStart + i;
            if (itemPosition >= this.rows.size()) {
                break;
            }
            Row row = getRowAt(itemPosition);
            if (!(row instanceof MessageRow)) {
                continue;
            }
            MMMessageItem message = row.message;
            if (message == null) {
                return;
            }
            ArrayList<String> atMessageIds = helper.getAtMessageIds(message.messageId);
            HashSet<String> messageIds = new HashSet<>();
            if (atMessageIds != null) {
                messageIds.addAll(atMessageIds);
            }
            int atAllCount = 0;
            int total = helper.getUnreadCount(message.messageId) - atAllCount;
            int atMeCount = 0;
            for (String messageId : messageIds) {
                if (helper.isAtMe(messageId)) {
                    ++atMeCount;
                    continue;
                }
                ++atAllCount;
            }
            message.unreadCommentCount = Math.max(total, 0);
            message.atAllCount = Math.max(atAllCount, 0);
            message.atMeCount = Math.max(atMeCount, 0);
            message.threadMarkInfo = MessageActionHelper.getThreadMarkInfo(sessionId, message.messageId, messengerProvider);
        }
    }

    /**
     * Checks the senders of loaded messages and of their loaded comments. An empty jid is never
     * found.
     */
    public boolean hasSenderMessage(@Nullable String jid) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        for (MMMessageItem item : messages) {
            if (jid.equals(item.fromJid)) {
                return true;
            }

            List<MMMessageItem> commentReplies = item.getComments();
            if (CollectionUtil.isEmpty(commentReplies)) {
                continue;
            }

            for (MMMessageItem commentReply : commentReplies) {
                if (jid.equals(commentReply.fromJid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMessageListEmpty() {
        return CollectionUtil.isEmpty(messages);
    }

    /**
     * Say-hi needs every condition: the chat is not a one-to-one chat whose buddy has account
     * status 1, chatting is allowed, it is not a broadcast group, welcome is enabled and there are
     * no rows. Group sessions skip the buddy check.
     */
    public boolean shouldShowSayHi() {
        boolean isDeletedOrMigrated = false;

        ZoomMessenger zoomMessenger = messengerProvider.getZoomMessenger();
        if (zoomMessenger != null) {
            ZoomChatSession session = zoomMessenger.findSessionById(sessionId);
            if (session != null && !session.isGroup()) {
                ZoomBuddy buddy = session.getSessionBuddy();
                if (buddy != null && buddy.getAccountStatus() == 1) {
                    isDeletedOrMigrated = true;
                }
            }
        }

        boolean canShowSayHi = !isDeletedOrMigrated;
        return canShowSayHi && messengerProvider.isCanChat(sessionId) &&
                !isBroadcastGroup() && showWelcome &&
                (rows == null || rows.size() == 0);
    }

    /**
     * Used at the next rebuild or range change.
     */
    public void setStatusHelper(@Nullable MessageActionHelper helper) {
        statusHelper = helper;
    }

    public void setHeaderItem(MMMessageItem item) {
        headerItem = item;
    }

    /**
     * Redraws only when messages are loaded.
     */
    public void setPinInfo(@Nullable IMProtos.PinMessageInfo pinInfo) {
        this.pinInfo = pinInfo;
        if (!CollectionUtil.isEmpty(messages)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only a top pin that the session does not hide is considered. Its message is sent for E2E
     * decoding when needsE2EDecode allows it.
     */
    public void tryDecodePinnedMessage() {
        if (pinInfo == null || StringUtil.isEmptyOrNull(sessionId)) {
            return;
        }

        ZoomMessenger messenger = this.messengerProvider.getZoomMessenger();
        if (messenger == null) {
            return;
        }
        ZoomChatSession session = messenger.findSessionById(sessionId);
        if (session == null) {
            return;
        }
        if (pinInfo == null || !pinInfo.getIsTopPin() || session.isNeedHideTopPinMessage()) {
            return;
        }
        IMProtos.MessageInfo topMessage = pinInfo.getMessage();
        if (topMessage != null && !StringUtil.isBlank(topMessage.getGuid())) {
            ZoomMessage zoomMessage = session.getMessageById(topMessage.getGuid());
            if (needsE2EDecode(zoomMessage)) {
                messenger.e2eTryDecodeMessage(sessionId, topMessage.getGuid());
            }
        }
    }

    public void setPendingHighlightId(@Nullable String highlightId) {
        pendingHighlightId = highlightId;
    }

    /**
     * Null or non-E2E messages never need decoding, and neither do those in states 7, 8 or 9.
     */
    private boolean needsE2EDecode(@Nullable ZoomMessage message) {
        return message != null && message.isE2EMessage()
                && message.getMessageState() != 7
                && message.getMessageState() != 8
                && message.getMessageState() != 9;
    }

    /**
     * Removes the first match and returns it; a null id returns null.
     */
    @Nullable
    public MMMessageItem removeMessageById(String messageId) {
        if (messageId == null) {
            return null;
        }
        for (int i = 0; i < messages.size(); ++i) {
            MMMessageItem item = messages.get(i);
            if (messageId.equals(item.messageId)) {
                return messages.remove(i);
            }
        }
        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id can match an item whose id is null.
     */
    @Nullable
    public MMMessageItem getMessageById(String messageId) {
        for (MMMessageItem item : messages) {
            if (TextUtils.equals(messageId, item.messageId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same lookup as getMessageById, visible within the package.
     */
    @Nullable
    MMMessageItem findMessageById(String messageId) {
        for (MMMessageItem item : messages) {
            if (TextUtils.equals(messageId, item.messageId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first loaded message whose messageTime equals the value; rows are not consulted.
     */
    @Nullable
    public MMMessageItem getMessageByTime(long time) {
        for (MMMessageItem item : messages) {
            if (time == item.messageTime) {
                return item;
            }
        }
        return null;
    }

    /**
     * Redraws the new row when it has one. A blank id clears the highlight without redrawing the
     * previous row, which resets at its next bind.
     */
    public void setHighlightedMessageId(@Nullable String messageId) {
        highlightedMessageId = messageId;
        highlightStartTime = 0L;
        if (StringUtil.isBlank(messageId)) {
            return;
        }
        int index = findRowIndex(messageId);
        if (index != -1) {
            this.notifyItemChanged(index);
        }
    }

    /**
     * Acts only when the highlighted id is found in `messages`. It then clears the flag, id and
     * start time and redraws that row.
     */
    public void clearHighlightedMessage() {
        if (StringUtil.isEmptyOrNull(highlightedMessageId)) {
            return;
        }
        MMMessageItem item = getMessageById(highlightedMessageId);
        if (item == null) {
            return;
        }
        item.isHighlighted = false;
        int index = findRowIndex(highlightedMessageId);
        highlightStartTime = 0;
        highlightedMessageId = null;
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * True only when the message is loaded and has a row; that row is then redrawn.
     */
    public boolean refreshHighlight(@Nullable String messageId) {
        if (StringUtil.isEmptyOrNull(messageId)) {
            return false;
        }
        MMMessageItem item = getMessageById(messageId);
        if (item == null) {
            return false;
        }
        int index = findRowIndex(messageId);
        if (index == -1) {
            return false;
        }
        notifyItemChanged(index);
        return true;
    }

    /**
     * Returns a new list holding the same items, so edits to an item also show in the adapter.
     */
    @NonNull
    public List<MMMessageItem> getMessagesCopy() {
        return new ArrayList<>(messages);
    }

    /**
     * Returns an empty list for an empty id or when nothing matches.
     */
    public List<MMMessageItem> getMessagesByThreadId(String threadId) {
        List<MMMessageItem> resultList = new ArrayList<>();
        if (TextUtils.isEmpty(threadId)) {
            return resultList;
        }
        for (int i = 0; i < messages.size(); ++i) {
            MMMessageItem message = messages.get(i);
            if (message != null && TextUtils.equals(threadId, message.threadId)) {
                resultList.add(message);
            }
        }
        return resultList;
    }

    /**
     * Returns the displayed items in row order, including header, separator, marker and footer
     * items and the replies in reply rows. The two thread rows add nothing.
     */
    @NonNull
    public List<MMMessageItem> getRowMessages() {
        List<MMMessageItem> messages = new ArrayList<>();
        for (Row row : rows) {
            if (row instanceof MessageRow) {
                MMMessageItem message = row.message;
                messages.add(message);
            } else if (row instanceof ReplyRow) {
                MMMessageItem reply = ((ReplyRow) row).replyMessage;
                messages.add(reply);
            }
        }
        return messages;
    }

    /**
     * Types 59 and 60 match any entry of fileIds by fileWebID, and other types match fileId.
     * Returns null for an empty id and an empty list when nothing matches.
     */
    @Nullable
    public List<MMMessageItem> getFileMessages(String fileId) {
        if (StringUtil.isEmptyOrNull(fileId)) {
            return null;
        }
        List<MMMessageItem> items = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem item = messages.get(i);
            if (item.messageType == 59
                    || item.messageType == 60) {
                if (!CollectionUtil.isEmpty(item.fileIds)) {
                    for (ZoomMessage.FileID id : item.fileIds) {
                        String targetId = id.fileWebID;
                        if (fileId.equals(targetId)) {
                            items.add(item);
                            break;
                        }
                    }
                }
            } else {
                String messageFileId = item.fileId;
                if (fileId.equals(messageFileId)) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
