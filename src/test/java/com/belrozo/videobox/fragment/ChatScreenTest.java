/*
 * Drives the chat screen end to end under Robolectric. Each test launches LauncherActivity with a
 * buddyId or groupId extra, and sometimes a threadId, then takes the IMThreadsFragment it hosts
 * and acts through the real views, the compose bar and the messenger from MessengerProvider. Rows
 * are inspected by creating and binding a fresh view holder for an adapter position, so rows that
 * are off screen can be checked too. Each action idles the main looper so that posted work lands
 * before the assertions, and each activity is torn down before the next one opens.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.MMChatInfoActivity;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.CommandEditText;
import com.belrozo.videobox.view.mm.IMWelcomeToZoomShareLinkFragment;
import com.belrozo.videobox.view.mm.MMRemindMeSheet;
import com.belrozo.videobox.view.mm.MMThreadAdapter;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.zoom.proguard.MessengerProvider;
import us.zoom.videomeetings.R;

/** The team chat screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * Holds the current activity. open() replaces it and close() ends it, so a test that moves
     * between two screens must restore the right one before it finishes.
     */
    private ActivityController<LauncherActivity> controller;
    /**
     * The cast fails if the launcher shows a different kind of screen.
     */
    private IMThreadsFragment screen;
    /**
     * The tests read and change chat state through this instance, the same one the screen uses.
     */
    private final ZoomMessenger messenger = MessengerProvider.getInstance().getZoomMessenger();

    /** The screen leaves the listeners and the event bus it joined. */
    @After
    public void close() {
        // Runs after every test, on whichever controller is current at that point.
        controller.pause().stop().destroy();
    }

    private void open(Intent intent) {
        // The previous activity is destroyed first, so only one screen follows the messenger at a
        // time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup() brings the activity to resumed and visible, and the idle that follows flushes
        // the work it posted.
        controller = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The launcher places its fragment in android.R.id.content.
        screen = (IMThreadsFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void open(String key, String chatId) {
        // key is the extra name, such as buddyId or groupId.
        open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra(key, chatId));
    }

    private MMSessionChatInputFragment bar() {
        // The compose bar is the screen's chat input fragment; the cast fixes which implementation
        // these tests drive.
        return (MMSessionChatInputFragment) screen.chatInputFragment;
    }

    private void send(String text) {
        // Types into the box and taps send, then idles so the message reaches the list before the
        // caller looks at it.
        bar().commandEditText.setText(text);
        bar().sendButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the stored session from the messenger, to check what was actually sent.
     */
    private ZoomChatSession session(String sessionId) {
        return messenger.getSessionById(sessionId);
    }

    /** The list's rows as they are drawn, each as the texts it shows. */
    private List<List<String>> rows() {
        // Every adapter position is rebuilt, not only the rows attached to the list, so the result
        // covers the whole chat.
        MMThreadAdapter adapter = (MMThreadAdapter) screen.threadsRecyclerView.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(texts(row(i)));
        }
        return rows;
    }

    private View row(int index) {
        MMThreadAdapter adapter = (MMThreadAdapter) screen.threadsRecyclerView.getAdapter();
        // The throwaway FrameLayout parent gives the holder layout params; the row is never
        // attached to the list.
        MMThreadAdapter.ThreadViewHolder holder = adapter.createViewHolder(new FrameLayout(controller.get()),
                adapter.getItemViewType(index));
        // bindViewHolder runs the adapter's full bind, so the click listeners set there work on
        // the returned view.
        adapter.bindViewHolder(holder, index);
        return holder.itemView;
    }

    private View row(String messageId) {
        // findRowIndex maps a message id to its adapter position.
        return row(((MMThreadAdapter) screen.threadsRecyclerView.getAdapter()).findRowIndex(messageId));
    }

    private boolean listShows(String text) {
        // Each entry must equal a whole text view's contents; a substring does not match.
        return rows().stream().anyMatch(row -> row.contains(text));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only the view's own visibility is checked, and the loop below still walks the children
        // of a hidden group.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static View find(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case. found.get(0)
        // throws when nothing matches, which fails the test.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Taps the link or number of a message that starts with part. */
    private void tapLink(String messageId, String part) {
        TextView body = (TextView) find(row(messageId), part);
        // The cast assumes the body holds spanned text, as it does once its links are clickable.
        Spanned text = (Spanned) body.getText();
        // Spans are looked up on the first character of the part's first occurrence; for example,
        // a part at index 10 is searched from 10 to 11. The first span found is clicked.
        int at = text.toString().indexOf(part);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(body);
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses a message (or its attachment) and returns the menu's entries. */
    private List<String> menu(View pressed) {
        // The long press opens the message menu, and idling lets the dialog appear.
        pressed.performLongClick();
        ShadowLooper.idleMainLooper();
        return items();
    }

    private static List<String> items() {
        // Reads the newest dialog, so it has to be the menu that the last long press opened.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            labels.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        return labels;
    }

    private void choose(List<String> menu, String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The index comes from the labels list, which items() read from the list adapter in the
        // same order.
        shadowOf(dialog.getListView()).performItemClick(menu.indexOf(label));
        ShadowLooper.idleMainLooper();
    }

    private void tap(int buttonId) {
        // Finds the button under the fragment's root view.
        screen.requireView().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        // Removes the next started intent from the queue, so each call sees a newer one; null when
        // nothing was started.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private Fragment shown(String tag) {
        // Sheets and dialog fragments are found by their tag.
        return controller.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String alert() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reads the standard message view of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherOpensTheFirstChatAndASentMessageJoinsItsList() {
        // With no chat extra, the screen is expected to show the Design team chat with its
        // Internal label and an unread divider.
        open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        List<String> header = texts(screen.requireView().findViewById(R.id.panelTitleBar));
        assertTrue(header.containsAll(List.of("Design team", "Internal")));
        assertTrue(listShows("Review at 3pm?"));
        assertTrue(listShows("New messages"));

        send("Hello all");
        List<List<String>> rows = rows();
        // The new message is the last row, showing sender name, body and react button in that
        // order.
        assertEquals(List.of("Ada Park", "Hello all", "+ React"), rows.get(rows.size() - 1));
    }

    @Test
    public void longPressPicksTheMessageToReplyToAndAThreadTakesReplies() {
        open("groupId", "channel-1");
        // The long press is expected to make m2 the bar's reply target and mark its item selected.
        row("m2").performLongClick();
        assertEquals("m2", bar().getReplyMessageId());
        assertTrue(screen.threadsRecyclerView.findMessageItem("m2").isSelected);

        // The row right after m3 is its replies row. Clicking it starts a thread screen for a
        // result, and that intent is reopened here as its own launcher activity.
        row(((MMThreadAdapter) screen.threadsRecyclerView.getAdapter()).findRowIndex("m3") + 1).performClick();
        open(shadowOf(controller.get()).getNextStartedActivityForResult().intent);
        assertTrue(texts(screen.requireView().findViewById(R.id.panelTitleBar)).contains("Jump to chat"));
        assertTrue(listShows("Will do.") && listShows("Ada, can you check the login screen?"));
        assertFalse(listShows("Review at 3pm?"));
        send("On it");
        // A message sent on the thread screen is expected to be a reply to m3.
        assertEquals("m3", session("channel-1").getLastMessage().getThreadID());
        assertTrue(listShows("On it"));
    }

    @Test
    public void aSentReplyEndsTheReplySelection() {
        open("groupId", "channel-1");
        // The first send replies to m2. The second must go out as a top-level message, which shows
        // the selection was cleared.
        row("m2").performLongClick();
        send("Sure");
        send("Next topic: the icon set");
        assertFalse(session("channel-1").getLastMessage().isComment());
        assertTrue(listShows("Next topic: the icon set"));
    }

    @Test
    public void aVideoReplyEndsTheReplySelection() throws IOException {
        open("groupId", "channel-1");
        row("m5").performLongClick();
        // ComposeBarTest.file makes a file of the given name and byte size.
        File video = ComposeBarTest.file("room-walkthrough.mp4", 4096);
        bar().sendVideoFile(video.getPath(), video.getName(), video.length());
        ShadowLooper.idleMainLooper();
        // The video is expected to go out as a reply to m5 and also to clear the reply selection.
        assertEquals("m5", session("channel-1").getLastMessage().getThreadID());
        send("Booked room C for it");
        assertFalse(session("channel-1").getLastMessage().isComment());
        assertTrue(listShows("Booked room C for it"));
    }

    @Test
    public void repliesSentOnAThreadsScreenShowInTheChatsCountOnReturn() {
        open("groupId", "channel-1");
        // Keeps the chat's controller and fragment so the test can return to them after the thread
        // screen.
        ActivityController<LauncherActivity> chat = controller;
        IMThreadsFragment chatScreen = screen;
        row(((MMThreadAdapter) screen.threadsRecyclerView.getAdapter()).findRowIndex("m3") + 1).performClick();
        Intent thread = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        // Cleared so that open() does not destroy the chat activity when the thread screen opens.
        controller = null;
        open(thread);
        send("First reply");
        send("Second reply");
        // The thread screen is ended by hand; close() later ends the restored chat controller.
        controller.pause().stop().destroy();
        controller = chat;
        screen = chatScreen;
        // The result alone, even RESULT_CANCELED, is expected to update the count: 3 replies
        // before, plus the two sent here, gives 5 replies.
        shadowOf(chat.get()).receiveResult(thread, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("5 replies", texts(row(((MMThreadAdapter) screen.threadsRecyclerView.getAdapter())
                .findRowIndex("m3") + 1)).get(0));
    }

    @Test
    public void eachRepliesRowShowsItsOwnThread() {
        open("groupId", "channel-1");
        row("m2").performLongClick();
        // After a reply to m2, m3's replies row must still show m3's own count of 3.
        send("Sure");
        MMThreadsRecyclerView list = screen.threadsRecyclerView;
        int m3Replies = ((MMThreadAdapter) list.getAdapter()).findRowIndex("m3") + 1;
        // Starts a few rows above and scrolls in 60 px steps, at most ten times, until the list
        // binds a real holder for that row. This exercises recycled views and not freshly built
        // ones. If the holder never appears, the lookup below is null and the test fails.
        list.scrollToPosition(m3Replies - 5);
        for (int i = 0; i < 10 && list.findViewHolderForAdapterPosition(m3Replies) == null; i++) {
            list.scrollBy(0, 60);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("3 replies", texts(list.findViewHolderForAdapterPosition(m3Replies).itemView).get(0));
    }

    @Test
    public void reactionsChangeThroughTheMessengerAndNumbersTakeTheirBranch() {
        open("groupId", "channel-1");
        // Each find binds a fresh row, so every tap acts on the counts the messenger currently
        // holds.
        find(row("m2"), "👍 2").performClick();
        find(row("m2"), "👍 1").performClick();
        assertTrue(texts(row("m2")).contains("👍 1"));

        find(row("m2"), "+ React").performClick();
        PopupMenu picker = ShadowPopupMenu.getLatestPopupMenu();
        // The picker's fourth entry is expected to add a 🎉 count and store the user's id under key
        // 1f389 in m2's reactions.
        shadowOf(picker).getOnMenuItemClickListener().onMenuItemClick(picker.getMenu().getItem(3));
        assertTrue(texts(row("m2")).contains("🎉 1"));
        assertTrue(session("channel-1").getMessageById("m2").getReactions().get("1f389").contains("ada@chat.videobox"));

        open("buddyId", "ben@chat.videobox");
        // A meeting number in a message is expected to join that meeting with its spaces removed,
        // and a phone number to start a tel: intent.
        tapLink("b5", "812 3456 7890");
        assertEquals("81234567890", ZmPTApp.getInstance().getCurrentMeeting());
        tapLink("b5", "+1 555 0101");
        assertEquals("tel:+15550101", started().getDataString());
    }

    @Test
    public void menusEditAndDeleteOnlyMyMessages() {
        open("buddyId", "ben@chat.videobox");
        // Someone else's message offers no Edit or Delete; the user's own message adds both at the
        // end.
        assertEquals(List.of("Reply", "Copy", "Remind me"), menu(row("b1")));
        List<String> mine = menu(row("b2"));
        assertEquals(List.of("Reply", "Copy", "Remind me", "Edit", "Delete"), mine);
        // Edit loads the message text into the compose box, and sending then replaces the message
        // in the list.
        choose(mine, "Edit");
        assertEquals("Sure, in a minute.", bar().commandEditText.getText().toString());
        send("Sure, right now.");
        assertTrue(listShows("Sure, right now."));

        mine = menu(row("b2"));
        choose(mine, "Delete");
        assertNull(session("ben@chat.videobox").getMessageById("b2"));
        assertFalse(listShows("Sure, right now."));

        // A file attachment's own menu has only Reply and Delete.
        List<String> file = menu(find(row("b4"), "slides.pdf"));
        assertEquals(List.of("Reply", "Delete"), file);
        choose(file, "Delete");
        assertFalse(listShows("slides.pdf"));
    }

    @Test
    public void aBotMessagesButtonsSendTextFillTheBoxAndCallTheBotOnce() {
        open("buddyId", "pollbot@bot.videobox");
        // The three buttons behave differently: one posts text as a message, one fills the compose
        // box, and one calls the bot. Two taps on Results must record only one bot call.
        find(row("p2"), "Vote pizza").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(listShows("I vote pizza"));
        find(row("p2"), "New poll").performClick();
        assertEquals("/poll dinner", bar().commandEditText.getText().toString());
        int calls = messenger.getBotHttpActions().size();
        find(row("p2"), "Results").performClick();
        find(row("p2"), "Results").performClick();
        assertEquals(calls + 1, messenger.getBotHttpActions().size());
    }

    @Test
    public void aMessageShowsItsFilesByNameAndAFileMessageNoEmptyLine() {
        open("buddyId", "ben@chat.videobox");
        assertEquals(List.of("Ada Park", "slides.pdf", "+ React"), texts(row("b4")));
        // Two images and a file are sent along with the text.
        bar().sendMessage("Two shots", null, CommandEditText.SendMsgType.MESSAGE, List.of("a.png", "b.png"),
                List.of("budget.pdf"), null, null);
        List<List<String>> rows = rows();
        // The file names appear as one text, joined by newlines, below the body.
        assertEquals(List.of("Ada Park", "Two shots", "a.png\nb.png\nbudget.pdf", "+ React"), rows.get(rows.size() - 1));
    }

    @Test
    public void deleteEndsTheReplySelectionOnTheDeletedMessage() {
        open("buddyId", "ben@chat.videobox");
        // The long press that opens the menu also selects b2 for reply. Deleting b2 must drop that
        // selection, so the next message still posts and shows.
        choose(menu(row("b2")), "Delete");
        send("Next topic");
        assertTrue(listShows("Next topic"));
    }

    @Test
    public void aReminderOnAReplyIsKeptForTheReply() {
        // The threadId extra opens the thread screen for m3, where m4 is a reply.
        open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("groupId", "channel-1").putExtra("threadId", "m3"));
        choose(menu(row("m4")), "Remind me");
        shown("RemindMeSheetFragment").requireView().findViewById(R.id.btnRemind1Hour).performClick();
        // The reminder must be stored under the reply's own id and not the thread root's.
        assertEquals("m4", messenger.getReminderMgr().getReminders().get(0).messageId);
    }

    @Test
    public void remindMeOpensTheSheetUntilTheMostRemindersAreSet() {
        open("buddyId", "ben@chat.videobox");
        choose(menu(row("b1")), "Remind me");
        assertTrue(shown("RemindMeSheetFragment") instanceof MMRemindMeSheet);

        for (int i = 0; i < 5; i++) {
            // Fills the reminders up to the limit of five, so the next Remind me shows the alert
            // instead of the sheet.
            messenger.getReminderMgr().setReminder("channel-1", "m" + i, i, 60);
        }
        choose(menu(row("b1")), "Remind me");
        assertEquals("You can have up to 5 reminders.", alert());
    }

    @Test
    public void headerButtonsSearchShowInfoCallJumpAndLeave() {
        open("buddyId", "ben@chat.videobox");
        tap(R.id.btnSearch);
        // Search opens another launcher screen named by its fragment extra; info opens its own
        // activity.
        assertEquals(MMChatSearchFragment.class.getName(), started().getStringExtra(LauncherActivity.EXTRA_FRAGMENT));
        tap(R.id.btnInfo);
        assertEquals(MMChatInfoActivity.class.getName(), started().getComponent().getClassName());
        tap(R.id.btnVideoCall);
        // A call starts a meeting under the chat's id: video from the one-to-one header and audio
        // from the group's.
        assertEquals("ben@chat.videobox", ZmPTApp.getInstance().getCurrentMeeting());
        assertTrue(ZmPTApp.getInstance().isVideoCall());
        tap(R.id.btnBack);
        assertTrue(controller.get().isFinishing());

        open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("groupId", "group-1").putExtra("threadId", "g1"));
        tap(R.id.btnPhoneCall);
        assertEquals("group-1", ZmPTApp.getInstance().getCurrentMeeting());
        assertFalse(ZmPTApp.getInstance().isVideoCall());
        // Jump opens the whole chat without the thread extra. The thread screen finishes only
        // after a delay, hence the 500 ms idle.
        tap(R.id.btnJump);
        Intent chat = started();
        assertEquals("group-1", chat.getStringExtra("groupId"));
        assertFalse(chat.hasExtra("threadId"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeadersButtonsFitInAChatAndInAThread() {
        // A null threadId opens the channel as a chat, and m3 opens its thread.
        for (String threadId : new String[] {null, "m3"}) {
            open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                    .putExtra("groupId", "channel-1").putExtra("threadId", threadId));
            View info = screen.requireView().findViewById(R.id.btnInfo);
            // Native graphics gives real layout sizes, and the info button's right edge must lie
            // within its parent; the threadId is the failure message.
            assertTrue(threadId, info.getRight() <= ((View) info.getParent()).getWidth());
        }
    }

    @Test
    public void anEncryptedOneToOneChatShowsTheE2EFlag() {
        open("buddyId", "cleo@chat.videobox");
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.imgE2EFlag).getVisibility());
    }

    @Test
    public void aChatAppsRequestFillsTheBoxOrOpensTheThread() {
        open("groupId", "channel-1");
        // A request for another chat leaves this box empty, while a request for this chat fills
        // it.
        messenger.requestChatAppReply("group-1", null, "/poll lunch?");
        assertEquals("", bar().commandEditText.getText().toString());
        messenger.requestChatAppReply("channel-1", null, "/poll lunch?");
        assertEquals("/poll lunch?", bar().commandEditText.getText().toString());

        // A request with a thread id opens that thread's screen with the reply target and text
        // already set.
        messenger.requestChatAppReply("channel-1", "m3", "Done");
        open(shadowOf(controller.get()).getNextStartedActivityForResult().intent);
        assertEquals("m3", bar().getReplyMessageId());
        assertEquals("Done", bar().commandEditText.getText().toString());
    }

    @Test
    public void aChatLinkOffersToJoinThatChat() {
        open("buddyId", "ben@chat.videobox");
        // The chat link in b3 is expected to open the share-link sheet with the target chat id and
        // the link id.
        tapLink("b3", "videobox://chat/channel-2");
        Fragment sheet = shown(IMWelcomeToZoomShareLinkFragment.class.getSimpleName());
        assertEquals("channel-2", sheet.requireArguments().getString("SESSION_ID_KEY"));
        assertEquals("link-2", sheet.requireArguments().getString("LINK_ID_KEY"));
    }

    @Test
    public void theScreenFollowsMessagesSettingsAndCallsFromTheMessenger() {
        open("groupId", "channel-1");
        // Incoming messages and mute changes reach the open screen without reopening it; mute
        // shows in the title's content description.
        messenger.receiveMessage("channel-1", "ben@chat.videobox", "Lunch at noon");
        assertTrue(listShows("Lunch at noon"));
        messenger.getNotificationSettingMgr().setMutedSession("channel-1", true);
        TextView title = screen.requireView().findViewById(R.id.txtTitle);
        assertEquals("Muted channel Design team", title.getContentDescription().toString());

        open("buddyId", "room-4@chat.videobox");
        // For a room contact the list offers a meeting, and once a meeting runs it offers an
        // invite instead.
        assertTrue(listShows("Meet with Room 4"));
        ZmPTApp.getInstance().startMeeting("channel-1");
        assertTrue(listShows("Invite Room 4 to your meeting"));
    }

    @Test
    public void numbersAreToldApartByKind() {
        open("buddyId", "ben@chat.videobox");
        View view = screen.requireView();
        // onLinkClicked returns whether it handled the text. 104 221 is dialed at once; 555 0100
        // starts nothing and opens a Call or Copy menu; empty text is not handled.
        assertTrue(screen.onLinkClicked(view, null, "104 221"));
        assertEquals("tel:104221", started().getDataString());
        screen.onLinkClicked(view, null, "555 0100");
        assertNull(started());
        assertEquals(List.of("Call", "Copy"), items());
        assertFalse(screen.onLinkClicked(view, null, ""));
    }

    @Test
    public void headerBadgesAndCallsFollowTheContactsAccount() {
        // Each pair is a contact and the badge its header is expected to show; only the
        // deactivated account hides the video call button.
        String[][] contacts = {{"eli@chat.videobox", "Deactivated"}, {"dev@partner.example", "External"},
                {"room-4@chat.videobox", "Room"}};
        for (String[] contact : contacts) {
            open("buddyId", contact[0]);
            TextView badge = screen.requireView().findViewById(R.id.account_status_view);
            assertEquals(contact[1], badge.getText().toString());
            boolean callable = screen.requireView().findViewById(R.id.btnVideoCall).getVisibility() == View.VISIBLE;
            // The contact id serves as the failure message.
            assertEquals(contact[0], !contact[1].equals("Deactivated"), callable);
        }
    }

    @Test
    public void aClosingKeyboardLeavesTheCallButtonOfAGroupWithoutAMeeting() {
        open("groupId", "channel-1");
        View call = screen.requireView().findViewById(R.id.btnVideoCall);
        assertEquals(View.VISIBLE, call.getVisibility());
        // Hiding the keyboard must not hide the call button of a group that has no meeting
        // running.
        screen.onSoftKeyboardHide();
        assertEquals(View.VISIBLE, call.getVisibility());
    }
}
