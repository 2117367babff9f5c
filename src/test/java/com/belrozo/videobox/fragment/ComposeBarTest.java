/*
 * Drives the compose bar for one-to-one, channel and group chats, MMSessionChatInputFragment, end
 * to end under Robolectric. Each test opens the bar from LauncherActivity with a session id and an
 * optional thread id, works its views through small helpers, and then reads what reached the
 * ZoomMessenger session. type appends to the box, and send clicks the send button and drains the
 * main looper. pick and answerPicker feed a file-picker result back into the activity, so a helper
 * that answers a picker must follow a click that started one. RxJava IO work runs inline for each
 * test and is restored afterwards.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.BuddyListAdapter;
import com.belrozo.videobox.view.mm.MMBuddyItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import us.zoom.proguard.ChatCallbacks;
import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.PickerLimitTipsDialog;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ComposeBarTest {
    private LauncherActivity activity;
    private MMSessionChatInputFragment bar;
    /**
     * Read from the MessengerProvider singleton each time JUnit builds a test instance. Session
     * lookups, the last robot command and the GIF listener all go through this one messenger, so
     * state one step leaves in it is what later steps of the same test see.
     */
    private final ZoomMessenger messenger = MessengerProvider.getInstance().getZoomMessenger();

    @Before
    public void runBackgroundWorkInline() {
        // Any work scheduled on RxJava's IO scheduler now runs at once on the calling thread. A
        // send or a picker result has therefore finished by the time the click returns and the
        // looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Puts RxJava's schedulers back so the inline IO handler does not carry into other test
        // classes in the same JVM.
        RxJavaPlugins.reset();
    }

    /** Opens the compose bar of a chat from the launcher, as the README's start command does. */
    private MMSessionChatInputFragment open(String sessionId) {
        return open(sessionId, null);
    }

    /**
     * Builds the intent the launcher reads: EXTRA_FRAGMENT names the bar class, and the session
     * and thread ids go in as plain extras. The one-argument open passes null for the thread.
     */
    private MMSessionChatInputFragment open(String sessionId, String threadId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_FRAGMENT, MMSessionChatInputFragment.class.getName())
                .putExtra("sessionId", sessionId).putExtra("threadId", threadId);
        // setup() takes the activity through create, start and resume. The field is replaced on
        // every call, so after a test opens a second chat, every helper works on the new activity
        // and bar.
        activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Runs whatever the launcher posted while starting, so it has finished before the fragment
        // is looked up.
        ShadowLooper.idleMainLooper();
        // The launcher hosts the named fragment in android.R.id.content. If something else is
        // there, the cast fails with ClassCastException; otherwise the result is kept in bar for
        // every helper below.
        bar = (MMSessionChatInputFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return bar;
    }

    private void type(String text) {
        // Appends at the end of the Editable instead of replacing its text, so text watchers see
        // each piece as it is typed. Tests that need to replace the text call setText directly.
        bar.commandEditText.getText().append(text);
    }

    private void send() {
        bar.sendButton.performClick();
        // The click alone can leave posted work pending. Idling runs that work so the session and
        // the box show the send's result.
        ShadowLooper.idleMainLooper();
    }

    private ZoomChatSession session(String sessionId) {
        // Looked up on every call, so assertions see the session's current last message and not
        // one captured earlier.
        return messenger.getSessionById(sessionId);
    }

    /** Picks files in the system's file picker the attach button opens. */
    private void pick(File... files) {
        // The click must start an activity for result; answerPicker then takes that request off
        // the shadow's queue.
        bar.attachButton.performClick();
        answerPicker(files);
    }

    private void answerPicker(File... files) {
        Intent result = new Intent();
        // One file comes back as the intent's data URI and several come back as ClipData, the two
        // shapes a picker answers with. An empty array fails at files[0].
        if (files.length == 1) {
            result.setData(Uri.fromFile(files[0]));
        } else {
            // The first URI seeds the ClipData with an empty label, and the loop from index 1 adds
            // the rest. For three files the clip therefore holds them as items 0, 1 and 2, in
            // array order.
            result.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
            for (int i = 1; i < files.length; i++) {
                result.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
        }
        // Pops the last activity-for-result the bar started and delivers RESULT_OK with the built
        // intent to that same request. If nothing was started, the pop returns null and this line
        // throws.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
        // Runs the work the result handler posted, such as checks and sends, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    static File file(String name, long size) throws IOException {
        // Files are written to the app's cache directory, so reusing a name within a test
        // overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing any content, which is all that
            // size checks need.
            out.setLength(size);
        }
        return file;
    }

    static String shownAlert() {
        // Only the latest dialog is examined, so an older alert still showing beneath a newer
        // dialog of another kind yields null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not an AlertDialog or has been dismissed.
        // assertEquals then fails with the text it expected, and assertNotNull only checks that
        // some alert is up.
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Types "@" and a part of a name, and picks the first row of the mention list. */
    private void mention(String start) {
        // Depends on mentionList having laid out the rows; child 0 is the first row as laid out.
        mentionList(start).getChildAt(0).performClick();
    }

    /** Types "@" and a part of a name, and lays out the mention list that opens. */
    private RecyclerView mentionList(String start) {
        type("@");
        type(start);
        // The mention list is the content view of commandPopup; typing "@" and a prefix is what
        // fills it and opens it.
        RecyclerView list = (RecyclerView) bar.commandPopup.getContentView();
        // A RecyclerView creates no child rows until it is measured and laid out, and nothing
        // draws it here. Without this 480 by 800 pass, getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void sendsTextAndMentionsAndNothingForAnEmptyBox() {
        open("channel-1");
        ZoomMessage last = session("channel-1").getLastMessage();
        // With the box empty, the send leaves the session's last message as it was, compared with
        // equals on the message object.
        send();
        assertEquals(last, session("channel-1").getLastMessage());

        type("Hi ");
        mention("cle");
        type("see you");
        // Choosing the row turned "@cle" into "@Cleo Ito " with a trailing space, which is why
        // "see you" follows without a space of its own.
        assertEquals("Hi @Cleo Ito see you", bar.commandEditText.getText().toString());
        send();
        ZoomMessage sent = session("channel-1").getLastMessage();
        assertEquals("Hi @Cleo Ito see you", sent.getBody().toString());
        ZMsgProtos.AtInfoItem at = sent.getAtInfoList().getAtInfoItem(0);
        assertEquals("cleo@chat.videobox", at.getJid());
        assertEquals(3, at.getType());
        // Positions are inclusive. "Hi " puts the "@" at index 3, and the nine characters of
        // "@Cleo Ito" end at 3 + 9 − 1 = 11; the trailing space is not part of the mention.
        assertEquals(3, at.getPositionStart());
        assertEquals(11, at.getPositionEnd());
        // A successful send empties the box.
        assertEquals("", bar.commandEditText.getText().toString());
    }

    @Test
    public void sendsAPickedPhotoOnSendAndAPickedFileOrVideoAtOnce() throws IOException {
        open("channel-1");
        pick(file("beach.png", 2048));
        // A picked photo waits in the multipart panel until send. A file picked through the share
        // dialog, or a picked video, is sent as soon as the picker answers, with no send click,
        // and the panel is hidden at the end.
        assertEquals(View.VISIBLE, bar.multipartFilesPanel.getVisibility());
        send();
        assertEquals(5, session("channel-1").getLastMessage().getMessageType());

        bar.sendFileButton.performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<View> shareEntry = new ArrayList<>();
        // The share entry is found by its visible text, and the click goes to the text view's
        // parent row.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(shareEntry, "Share a file", View.FIND_VIEWS_WITH_TEXT);
        ((View) shareEntry.get(0).getParent()).performClick();
        answerPicker(file("notes.docx", 4096));
        assertEquals("notes.docx", session("channel-1").getLastMessage().getFileName());
        pick(file("clip.mp4", 4096));
        assertEquals("clip.mp4", session("channel-1").getLastMessage().getFileName());
        assertEquals(View.GONE, bar.multipartFilesPanel.getVisibility());
    }

    @Test
    public void editsASentMessage() {
        open("ben@chat.videobox");
        type("See yuo at 3");
        send();
        String id = session("ben@chat.videobox").getLastMessage().getMessageID();

        // editMessage loads the message's body into the box and returns true. The send that
        // follows rewrites that message under the same id instead of adding one, empties the box
        // and re-enables the attach button that edit mode disables.
        assertTrue(bar.editMessage(id));
        assertEquals("See yuo at 3", bar.commandEditText.getText().toString());
        bar.commandEditText.setText("See you at 3");
        send();
        assertEquals("See you at 3", session("ben@chat.videobox").getMessageById(id).getBody().toString());
        assertEquals("", bar.commandEditText.getText().toString());
        assertTrue(bar.attachButton.isEnabled());
        assertFalse(bar.editMessage("b1"));
    }

    @Test
    public void clearingTheBoxEndsAnEditThatTheWarningKeptInTheBox() {
        open("ben@chat.videobox");
        type("Lunch order");
        send();
        String id = session("ben@chat.videobox").getLastMessage().getMessageID();
        bar.editMessage(id);
        // Confirming the warning applies the edit, so the stored body becomes "account number
        // 1234". The text stays in the box, and the disabled attach button shows the bar is still
        // in edit mode.
        bar.commandEditText.setText("account number 1234");
        send();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(bar.attachButton.isEnabled());

        // Clearing the box is enough to end edit mode. The next send then adds a new message and
        // leaves the edited one alone.
        bar.commandEditText.setText("");
        assertTrue(bar.attachButton.isEnabled());
        type("New note after the edit");
        send();
        assertEquals("account number 1234", session("ben@chat.videobox").getMessageById(id).getBody().toString());
        assertEquals("New note after the edit", session("ben@chat.videobox").getLastMessage().getBody().toString());
    }

    @Test
    public void slashCommandsGoToTheBotAndGifSearchesToTheGifService() {
        open("channel-1");
        ZoomMessage last = session("channel-1").getLastMessage();
        type("/poll lunch");
        send();
        // A slash command in a channel adds no message. It is recorded as the messenger's last
        // robot command, and the session's add-on command list holds it with a leading space, "
        // /poll lunch".
        assertEquals(last, session("channel-1").getLastMessage());
        assertEquals("/poll lunch", messenger.getLastUsedRobotCommand().getCommand());
        assertTrue(session("channel-1").getAddonCommands().contains(" /poll lunch"));

        List<String> found = new ArrayList<>();
        // The listener collects the GIF ids the search returns; a GIF search adds no message
        // either.
        messenger.getMessengerUIListenerMgr().addListener((result, id, gifs, keyword, sessionId) -> found.addAll(gifs));
        type("/giphy cat");
        send();
        assertEquals(List.of("giphy-cat-1", "giphy-cat-2"), found);
        assertEquals(last, session("channel-1").getLastMessage());

        // Opening the bot's own chat replaces activity and bar. There the command goes out as a
        // message with the command word removed, leaving "lunch today".
        open("pollbot@bot.videobox");
        type("/poll lunch today");
        send();
        assertEquals("lunch today", session("pollbot@bot.videobox").getLastMessage().getBody().toString());
    }

    @Test
    public void aGifFoundIsPickedInThePanelAndSent() {
        open("channel-1");
        type("/giphy dog");
        send();
        // Search results are rows in inputPanel, found by the GIF id as their text. Clicking one
        // selects it, and the next send posts it as a file named after the id with ".gif".
        ArrayList<View> rows = new ArrayList<>();
        bar.inputPanel.findViewsWithText(rows, "giphy-dog-1", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        send();
        assertEquals(6, session("channel-1").getLastMessage().getMessageType());
        assertEquals("giphy-dog-1.gif", session("channel-1").getLastMessage().getFileName());
    }

    @Test
    public void theServersDraftIsRestoredAndSent() {
        open("group-1");
        assertEquals("The clip and a photo from Friday", bar.commandEditText.getText().toString());
        assertEquals(2, bar.selectedImagePaths.size());
        send();
        ZoomMessage sent = session("group-1").getLastMessage();
        assertEquals("The clip and a photo from Friday", sent.getBody().toString());
        assertEquals(2, sent.getFontStyte().getItemCount());
    }

    @Test
    public void aThreadsDraftComesBackWithItsFiles() {
        // Thread g1 of the same group keeps its own draft, with other text and one selected image.
        open("group-1", "g1");
        assertEquals("Count me in", bar.commandEditText.getText().toString());
        assertEquals(1, bar.selectedImagePaths.size());
    }

    @Test
    public void aLongPressOnAMentionRowPicksNobody() {
        open("channel-1");
        View row = mentionList("be").getChildAt(0);
        // The press is held for twice the long-press timeout before the release. The release after
        // a long press must not count as a pick, so the box keeps "@be" and the popup stays open.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("@be", bar.commandEditText.getText().toString());
        assertTrue(bar.commandPopup.isShowing());
    }

    @Test
    public void aMentionRowBoundAgainKeepsNoLabelOfItsLastContact() {
        open("channel-1");
        BuddyListAdapter adapter = (BuddyListAdapter) mentionList("").getAdapter();
        MMBuddyItem plain = new MMBuddyItem();
        plain.buddyJid = "zoe@chat.videobox";
        // One item is built from eli's buddy record and the other is a bare MMBuddyItem with only
        // a jid, so the two rows bind different data.
        adapter.setBuddyItems(List.of(new MMBuddyItem(MessengerProvider.getInstance(),
                messenger.getBuddyWithJID("eli@chat.videobox"), null), plain));
        // The plain item's position is looked up rather than assumed. With two items, 1 - plainRow
        // is the other one: plainRow 0 gives 1, and plainRow 1 gives 0.
        int plainRow = adapter.getBuddyItems().indexOf(plain);
        // A single holder, created with row 0's view type, is bound twice. This shows that a
        // reused row clears what the previous bind set.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 1 - plainRow);
        TextView label = row.itemView.findViewById(R.id.txtExternalUser);
        // The item built from the buddy record shows the txtExternalUser label. Binding the plain
        // item into the same holder must hide the label again and return the name to the primary
        // text color.
        assertEquals(View.VISIBLE, label.getVisibility());
        adapter.bindViewHolder(row, plainRow);
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(activity.getColor(R.color.zm_v2_txt_primary_color),
                ((TextView) row.itemView.findViewById(R.id.txtScreenName)).getCurrentTextColor());
    }

    @Test
    public void mentionsBecomeAtInfoOfTheirKind() {
        open("channel-1");
        mention("be");
        mention("des");
        mention("al");
        // Index 3 falls inside the first mention, which starts at index 0, so this insert edits a
        // chosen mention's text before sending. The expected list fixes the type, jid and
        // inclusive range reported for each mention afterwards, including 0-0 for the first two.
        bar.commandEditText.getText().insert(3, "x");
        send();
        List<String> sent = new ArrayList<>();
        for (ZMsgProtos.AtInfoItem item : session("channel-1").getLastMessage().getAtInfoList().getAtInfoItemList()) {
            sent.add(item.getType() + " " + item.getJid() + " " + item.getPositionStart() + "-" + item.getPositionEnd());
        }
        assertEquals(List.of("1 ben@chat.videobox 0-0", "1 cleo@chat.videobox 0-0", "4 mg-design 12-21",
                "2 channel-1 23-26"), sent);
    }

    @Test
    public void sendsTextWithPhotosInOneMessageUnlessTheChatIsEncrypted() throws IOException {
        open("channel-1");
        // Two photos picked together, plus text, go out as one message that holds the text and
        // both images.
        pick(file("a.png", 100), file("b.png", 200));
        type("Two shots");
        send();
        ZoomMessage sent = session("channel-1").getLastMessage();
        assertEquals(17, sent.getMessageType());
        assertEquals("Two shots", sent.getBody().toString());
        assertEquals(2, sent.getFontStyte().getItemCount());
        assertEquals(1048576L, sent.getFontStyte().getItem(1).getType());

        open("cleo@chat.videobox");
        List<String> sentTypes = new ArrayList<>();
        // In cleo's chat, the host callback records each message's type as it is sent, so the
        // order of separate sends can be checked. The two photos go as two messages of type 5, the
        // text follows alone as type 0, and an alert is left showing.
        bar.setChatHost(new ChatCallbacks() {
            @Override
            public void onMessageSent(String sessionId, String messageId) {
                sentTypes.add(session(sessionId).getMessageById(messageId).getMessageType() + "");
            }

            @Override
            public void onSendComment(String sessionId, String threadId, String messageId) {
            }

            @Override
            public void notifyCommandOpened(String sessionId, int kind) {
            }
        });
        pick(file("c.png", 100), file("d.png", 200));
        type("Two more");
        send();
        assertEquals(List.of("5", "5", "0"), sentTypes);
        assertEquals("Two more", session("cleo@chat.videobox").getLastMessage().getBody().toString());
        assertNotNull(shownAlert());
    }

    @Test
    public void refusesFilesThePolicyForbids() throws IOException {
        open("channel-1");
        // Each refusal is read from the latest alert: first a forbidden file type, then a 200L <<
        // 20 byte movie, which is 200 × 1,048,576 = 209,715,200 bytes.
        pick(file("tool.exe", 10));
        assertEquals("Files of this type can't be sent.", shownAlert());
        pick(file("movie.mp4", 200L << 20));
        assertEquals("This file is too large to send.", shownAlert());
        File[] many = new File[10];
        for (int i = 0; i < many.length; i++) {
            many[i] = file("p" + i + ".png", 10);
        }
        // Ten files at once open the picker-limit dialog, found by its class name used as tag, and
        // none of the ten is staged.
        pick(many);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PickerLimitTipsDialog.class.getName()));
        assertEquals(View.GONE, bar.multipartFilesPanel.getVisibility());

        // A contact outside the organization gets a lower size limit. 20L << 20 is 20,971,520
        // bytes, far below the movie refused above, and it is still refused.
        open("dev@partner.example");
        pick(file("specs.pdf", 20L << 20));
        assertEquals("This file is too large to send to someone outside your organization.", shownAlert());
    }

    @Test
    public void tenFilesPickedTogetherAreRefused() throws IOException {
        open("channel-1");
        ZoomMessage last = session("channel-1").getLastMessage();
        File[] many = new File[10];
        for (int i = 0; i < many.length; i++) {
            many[i] = file("notes" + i + ".docx", 10);
        }
        // Ten non-image files meet the same count limit, and nothing is sent.
        pick(many);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PickerLimitTipsDialog.class.getName()));
        assertEquals(last, session("channel-1").getLastMessage());
    }

    @Test
    public void sendButtonIsEnabledForTextUpTo500CharactersOrAPhoto() throws IOException {
        open("channel-1");
        assertFalse(bar.sendButton.isEnabled());
        type("a");
        assertTrue(bar.sendButton.isEnabled());
        // One "a" plus 500 "b" makes 501 characters, one past the limit, so the button turns off.
        // A photo alone turns it back on while the box is empty.
        type("b".repeat(500));
        assertFalse(bar.sendButton.isEnabled());
        bar.commandEditText.setText("");
        pick(file("e.png", 10));
        assertTrue(bar.sendButton.isEnabled());
    }

    @Test
    public void textMatchingADlpPolicyIsBlockedOrSentAfterTheWarning() {
        open("ben@chat.videobox");
        ZoomMessage last = session("ben@chat.videobox").getLastMessage();
        type("my password is hunter2");
        send();
        assertEquals(last, session("ben@chat.videobox").getLastMessage());
        // A blocking policy sends nothing and leaves only an alert that names the policy.
        assertEquals("This message breaks the policy \"Credentials\" and was not sent.", shownAlert());

        // A warning policy holds the message until the alert's positive button is pressed. Only
        // then is it sent, and the box is emptied.
        bar.commandEditText.setText("the account number is 42");
        send();
        assertEquals(last, session("ben@chat.videobox").getLastMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the account number is 42", session("ben@chat.videobox").getLastMessage().getBody().toString());
        assertEquals("", bar.commandEditText.getText().toString());
    }
}
