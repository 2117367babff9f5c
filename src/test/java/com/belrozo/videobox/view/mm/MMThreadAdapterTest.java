/*
 * Builds a thread list over a chat from the data file, takes its adapter and flattens the
 * adapter's rows into short strings, so a whole layout can be compared in one assertion. The
 * list's unread info is set from the chat session, and the tests expect that to place the
 * new-message marker. Other tests bind single rows to check highlighting, look rows up by message
 * id, and append a pending message to watch the send state change.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.belrozo.videobox.ptapp.mm.ZoomChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.ThreadMessageLoaderFactory;

@RunWith(RobolectricTestRunner.class)
public class MMThreadAdapterTest {

    /** The adapter over a chat of the data file, its marker set as the list sets it from the chat's unread state. */
    private static MMThreadAdapter adapterFor(String sessionId, boolean isGroup) {
        MMThreadsRecyclerView list = new MMThreadsRecyclerView(RuntimeEnvironment.getApplication(), null);
        // The session id is passed for both loader arguments.
        list.setUp(ThreadMessageLoaderFactory.create(sessionId, sessionId), isGroup, null, null, null);
        ZoomChatSession session = MessengerProvider.getInstance().getZoomMessenger().findSessionById(sessionId);
        // The looked-up session is used without a null check, so an id missing from the data
        // throws NullPointerException here.
        list.setUnreadInfo(session.getUnreadMessageCount(), session.getReadedMsgTime());
        return (MMThreadAdapter) list.getAdapter();
    }

    /** T a time row, NEW the marker, + a message under the one above, * several notices as one. */
    private static List<String> rows(MMThreadAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MMThreadAdapter.Row row = adapter.getRowAt(i);
            MMMessageItem item = row.message;
            // Thread rows are tested before the message type because they also carry a message; a
            // ReplyRow is labelled with its reply's id, and a more-replies row with the comment
            // count of the message it belongs to.
            if (row instanceof MMThreadAdapter.ReplyRow) {
                rows.add("reply " + ((MMThreadAdapter.ReplyRow) row).replyMessage.messageId);
            } else if (row instanceof MMThreadAdapter.CommentMoreReplyRow) {
                rows.add("replies " + item.commentCount);
            } else if (row instanceof MMThreadAdapter.CommentAddReplyRow) {
                rows.add("add reply");
            } else if (item.messageType == MMMessageItem.MSG_TYPE_TIMESTAMP) {
                rows.add("T");
            } else if (item.messageType == MMMessageItem.MSG_TYPE_TIME_MARKER) {
                rows.add("NEW");
            } else if (item.isConsolidated) {
                // consolidatedMessageIds is printed in list form, giving labels such as *[s1, s2,
                // s3].
                rows.add("*" + item.consolidatedMessageIds);
            } else {
                rows.add(item.messageId + (item.mergedWithPrevious ? "+" : ""));
            }
        }
        return rows;
    }

    @Test
    public void channelRowsHaveTimesMergedSendersThreadRowsAndTheNewMessageMarker() {
        // m1b follows m1 by a minute from the same sender; m2 and m3 come more than 5 minutes
        // later; m3's thread has three replies, one of mine failed; m5 is the first unread.
        assertEquals(List.of("T", "m1", "m1b+", "T", "m2", "T", "m3", "replies 3", "reply m6", "add reply", "NEW", "T", "m5"),
                rows(adapterFor("channel-1", true)));
    }

    @Test
    public void olderNoticesInARowCollapseWhenNothingIsUnread() {
        assertEquals(List.of("T", "*[s1, s2, s3]", "T", "g1"), rows(adapterFor("group-1", true)));
    }

    @Test
    public void anEmptyChatShowsOnlyTheSayHiRow() {
        MMThreadAdapter adapter = adapterFor("cleo@chat.videobox", false);
        assertEquals(1, adapter.getItemCount());
        assertEquals(51, adapter.getItemViewType(0));
    }

    @Test
    public void highlightMovesToTheNewMessageInAPinnedChat() {
        MMThreadAdapter adapter = adapterFor("channel-1", true);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        int m2 = adapter.findRowIndex("m2");
        adapter.setHighlightedMessageId("m2");
        // isHighlighted is checked only after a bind, so the m2 row is bound again through a fresh
        // view holder of its own view type each time the highlighted id changes; moving the
        // highlight to m5 must clear the flag on m2.
        adapter.bindViewHolder(adapter.createViewHolder(parent, adapter.getItemViewType(m2)), m2);
        assertTrue(adapter.getMessageById("m2").isHighlighted);
        adapter.setHighlightedMessageId("m5");
        adapter.bindViewHolder(adapter.createViewHolder(parent, adapter.getItemViewType(m2)), m2);
        assertFalse(adapter.getMessageById("m2").isHighlighted);
    }

    @Test
    public void positionsAndSendStateFollowTheRows() {
        MMThreadAdapter adapter = adapterFor("channel-1", true);
        // assertSame requires the position lookup and the id lookup to reach the very same
        // MMMessageItem object, not merely an equal one.
        assertSame(adapter.getMessageById("m2"), adapter.getMessageAt(adapter.findRowIndex("m2")));
        assertTrue(adapter.isAllSent());
        MMMessageItem pending = new MMMessageItem(MessengerProvider.getInstance(), null);
        pending.messageId = "new";
        pending.isPending = true;
        adapter.addMessage(pending);
        // The adapter is notified before its rows are read again; the pending message is then
        // expected as the last row, and isAllSent is expected to turn false once it is there.
        adapter.notifyDataSetChanged();
        assertEquals("new", adapter.getRowAt(adapter.getItemCount() - 1).message.messageId);
        assertFalse(adapter.isAllSent());
    }
}
