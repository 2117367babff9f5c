/*
 * Drives the meeting chat screen end to end under Robolectric. Each test opens
 * MeetingChatParentFragment from LauncherActivity, optionally naming which compose bar it nests.
 * It then acts through the ConfEngine to rename, join, remove or message users and to change
 * meeting settings, and checks the bar's target label, alerts, toasts and the session's messages.
 * open must run first, because the helpers read activity, screen and bar, and every open replaces
 * all three. The target picker runs as a second launcher activity whose result is handed back by
 * hand.
 */
package com.belrozo.videobox.fragment;

import static com.belrozo.videobox.fragment.ComposeBarTest.file;
import static com.belrozo.videobox.fragment.ComposeBarTest.shownAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.QuoteSpan;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.confapp.ConfEngine;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.model.msg.MsgModelProvider;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.CommandEditText;
import com.belrozo.videobox.view.ConfChatAttendeeItem;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import us.zoom.proguard.ChatViewModel;
import us.zoom.proguard.ConfInstManager;
import us.zoom.proguard.MeetingChatParentFragment;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MeetingChatTest {
    /**
     * Node ids of meeting users, passed to the engine's user and message calls. The picker and the
     * label show them by name, for example "Ben Ortiz" for BEN and "Cleo Ito" for CLEO.
     */
    private static final long BEN = 16778240L;
    private static final long ADA = 16778241L;
    private static final long CLEO = 16778242L;
    /**
     * The conference engine and the meeting's chat session both come from singletons when the test
     * instance is built, and every helper and assertion below goes through these two.
     */
    private final ConfEngine engine = ConfInstManager.getInstance().getConfApp();
    private final ZoomChatSession session =
            MsgModelProvider.getInstance().getZoomMessenger().getSessionById("meeting-chat-1");
    private LauncherActivity activity;
    private MeetingChatParentFragment screen;
    private BaseMeetingChatInputFragment bar;

    @Before
    public void runBackgroundWorkInline() {
        // Work on RxJava's IO scheduler runs inline, so sends have finished when a click returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Restores RxJava's default schedulers after each test.
        RxJavaPlugins.reset();
    }

    /** Opens the meeting chat from the launcher with the named compose bar (the meeting kind's when null). */
    private void open(Class<?> variant) {
        open(variant, new Intent());
    }

    private void open(Class<?> variant, Intent extras) {
        // The caller's extras are copied first and EXTRA_FRAGMENT is put after them. The launcher
        // therefore always gets the chat screen, even if the extras carried that key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtras(extras)
                .putExtra(LauncherActivity.EXTRA_FRAGMENT, MeetingChatParentFragment.class.getName());
        // With no variant the argument is left out and the screen picks its own bar; a later test
        // shows that this pick follows the webinar setting.
        if (variant != null) {
            intent.putExtra(MeetingChatParentFragment.ARG_INPUT_FRAGMENT, variant.getName());
        }
        activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        screen = (MeetingChatParentFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The bar is a child fragment of the screen in panelMeetingChatInput, so it is read
        // through the screen's child fragment manager.
        bar = (BaseMeetingChatInputFragment) screen.getChildFragmentManager().findFragmentById(R.id.panelMeetingChatInput);
    }

    private void send(String text) {
        // setText replaces whatever is in the box, so send("") sends with an empty box. The tests
        // use this to send staged attachments on their own.
        bar.commandEditText.setText(text);
        bar.sendButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a target in the attendee picker the target label opens. */
    private void choose(String name) {
        bar.currentItemText.performClick();
        // The label's click starts the picker for result. The request is popped here, and its
        // intent is built into a second activity so the picker's list can be clicked.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        LauncherActivity pickerActivity = Robolectric.buildActivity(LauncherActivity.class, picker).setup().get();
        // The picker fragment's root view is taken to be the ListView.
        ListView list = (ListView) pickerActivity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // Every row whose adapter item equals the name is clicked with a null view, so the items
        // must equal the plain name strings. If nothing matches, no click happens and whatever
        // result the picker holds is forwarded.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The picker was built on its own, so its result code and intent do not reach the chat
        // activity unless they are handed to the original request here.
        shadowOf(activity).receiveResult(picker, shadowOf(pickerActivity).getResultCode(),
                shadowOf(pickerActivity).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private String label() {
        return bar.currentItemText.getText().toString();
    }

    private ZoomMessage last() {
        // Reads the list's final element; on an empty list, get(-1) throws.
        return session.getMessages().get(session.getMessages().size() - 1);
    }

    /** Picks a file in the system's file picker the attach button opens. */
    private void attach(File file) {
        bar.attachButton.performClick();
        answerPicker(file);
    }

    private void answerPicker(File file) {
        // Builds only the single-file data form.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /** Presses the message's row in the list long. */
    private void pressLong(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the thread list's views for the text and long-presses the first match; text not
        // shown there fails at get(0).
        screen.threadsRecyclerView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    /** Edits one of my messages: a long press on its row, the new text, send. */
    private void edit(String text, String newText) {
        // The long press puts the bar in edit mode for that message and loads its body into the
        // box, so the send that follows rewrites the message instead of adding one.
        pressLong(text);
        send(newText);
    }

    private List<String> listed() {
        List<String> bodies = new ArrayList<>();
        // getMessagesCopy returns the adapter's items as currently listed, so the bodies reflect
        // any edits and deletions the adapter has applied.
        for (MMMessageItem item : ((MMThreadAdapter) screen.threadsRecyclerView.getAdapter()).getMessagesCopy()) {
            bodies.add(item.messageBody.toString());
        }
        return bodies;
    }

    @Test
    public void choosesWhomAMessageGoesToAndKeepsTheChoiceValid() throws Exception {
        // The private-chat bar starts at Everyone, and a message to Everyone has meet-chat type 0.
        // A message to a chosen attendee has type 3 and carries that attendee's jid.
        open(ConfChatPrivateFragment.class);
        assertEquals("Everyone", label());
        send("Hello all");
        assertEquals(0, last().getMeetChatMsgType());

        choose("Ben Ortiz");
        assertEquals("Ben Ortiz", label());
        send("Hi Ben");
        assertEquals(3, last().getMeetChatMsgType());
        assertEquals("ben@conf.videobox", last().getMeetChatReceiverJid());

        // Renaming the chosen user relabels the target once the looper runs.
        engine.renameUser(BEN, "Benjamin Ortiz");
        ShadowLooper.idleMainLooper();
        assertEquals("Benjamin Ortiz", label());

        // After the target leaves, a send adds nothing and the disabled alert names the user by
        // the latest name.
        engine.leaveUser(BEN);
        ShadowLooper.idleMainLooper();
        int count = session.getMessages().size();
        send("Still there?");
        assertEquals(count, session.getMessages().size());
        assertEquals("Benjamin Ortiz is no longer in this meeting.", bar.disabledAlertText.getText().toString());

        // Ben rejoins with a new node id, 16778250 rather than BEN, but with the same jid. The bar
        // takes him as the target again, sends reach that jid, and the alert goes away.
        engine.joinUser(new JSONObject("{\"nodeId\": 16778250, \"userId\": \"u-ben\", \"guid\": \"g-ben\", "
                + "\"jid\": \"ben@conf.videobox\", \"name\": \"Ben Ortiz\", \"role\": \"host\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals("Ben Ortiz", label());
        send("Welcome back");
        assertEquals("ben@conf.videobox", last().getMeetChatReceiverJid());
        assertEquals(View.GONE, bar.disabledAlertLayout.getVisibility());
    }

    @Test
    public void sendsTextPicturesVideosAndFilesEditsAndRunsCommands() throws Exception {
        // Null lets the screen pick its plain-meeting bar.
        open(null);
        send("Good morning");
        assertEquals("Good morning", last().getBody().toString());
        assertEquals(0, last().getMeetChatMsgType());
        assertTrue(listed().contains("Good morning"));
        assertEquals("", bar.commandEditText.getText().toString());
        // Long-pressing my own row loads it for editing. The send click below is not followed by
        // idling, and the assertion passes the listed bodies as its failure message.
        pressLong("Good morning");
        assertEquals("Good morning", bar.commandEditText.getText().toString());
        bar.commandEditText.setText("Good morning, all");
        bar.sendButton.performClick();
        assertTrue(listed().toString(), session.getMessages().stream()
                .anyMatch(m -> "Good morning, all".equals(m.getBody().toString())));

        // A picked picture or video is staged and then sent by an empty send. The picture's
        // message type is 5 and the video's is 10, and a file picked through the share dialog also
        // comes out as 10.
        attach(file("slide.png", 2048));
        send("");
        assertEquals(5, last().getMessageType());
        attach(file("demo.mp4", 4096));
        send("");
        assertEquals(10, last().getMessageType());
        bar.sendFileButton.performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<View> shareEntry = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(shareEntry, "Share a file", View.FIND_VIEWS_WITH_TEXT);
        ((View) shareEntry.get(0).getParent()).performClick();
        answerPicker(file("agenda.pdf", 1024));
        send("");
        assertEquals(10, last().getMessageType());

        // Slash commands add no chat message. /poll is recorded as the last robot command, and
        // /giphy starts a search whose keyword "cat" reaches the listener, so the message count
        // does not change.
        int count = session.getMessages().size();
        send("/poll lunch");
        assertEquals("/poll lunch", MsgModelProvider.getInstance().getZoomMessenger().getLastUsedRobotCommand().getCommand());
        List<String> searches = new ArrayList<>();
        MsgModelProvider.getInstance().getZoomMessenger().getMessengerUIListenerMgr()
                .addListener((result, id, found, keyword, sessionId) -> searches.add(keyword));
        send("/giphy cat");
        assertEquals(List.of("cat"), searches);
        assertEquals(count, session.getMessages().size());
    }

    @Test
    public void filesSentWithAQuoteArePlacedAfterItsStyle() throws Exception {
        open(null);
        // The quote span covers all 13 characters of "See the slide". The file's path is passed to
        // sendMessage directly, with no picker involved.
        SpannableString text = new SpannableString("See the slide");
        text.setSpan(new QuoteSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        assertTrue(bar.sendMessage(text, "", CommandEditText.SendMsgType.MESSAGE,
                List.of(file("slide.png", 2048).getPath()), null, null, null));
        List<ZMsgProtos.FontStyleItem> items = last().getFontStyte().getItemList();
        // The quote's style item comes first and the file's second. The file item's startpos, 14,
        // is one past the 13 characters of the text.
        assertEquals(List.of(64L, 1048576L), List.of(items.get(0).getType(), items.get(1).getType()));
        assertEquals(14, items.get(1).getStartpos());
    }

    @Test
    public void aGifFoundIsPickedInThePanelAndSent() {
        open(null);
        send("/giphy wave");
        ArrayList<View> rows = new ArrayList<>();
        // GIF results are rows in the bar's inputPanel, found by their id text. The selected GIF
        // goes out on an empty send as type 6, named after its id with ".gif".
        bar.inputPanel.findViewsWithText(rows, "giphy-wave-1", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        send("");
        assertEquals(6, last().getMessageType());
        assertEquals("giphy-wave-1.gif", last().getFileName());
    }

    @Test
    public void showsTheLegalNoticeTheDisabledStatesAndTheHint() throws Exception {
        open(null);
        // While private chat is allowed, the hint mentions choosing a recipient. The legal-notice
        // panel is shown, and clicking it opens an alert with the archive text.
        assertEquals("Type a message, or choose who gets it above…", bar.commandEditText.getHint().toString());
        assertEquals(View.VISIBLE, bar.legalNoticePanel.getVisibility());
        bar.legalNoticePanel.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Your organization archives the messages of this meeting's chat.", shownAlert());

        // Setting legalNotice to [0, 0] hides the panel once the looper runs. The settings below
        // take effect without any idling.
        engine.changeSetting("legalNotice", new JSONArray("[0, 0]"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bar.legalNoticePanel.getVisibility());

        engine.changeSetting("privateChatOff", true);
        assertEquals("Type a message…", bar.commandEditText.getHint().toString());

        // Turning attendee chat off hides the input container behind the disabled alert; turning
        // it back on restores both.
        engine.changeSetting("allowAttendeeChat", false);
        assertEquals("The host has turned chat off.", bar.disabledAlertText.getText().toString());
        assertEquals(View.GONE, bar.inputContainer.getVisibility());
        engine.changeSetting("allowAttendeeChat", true);
        assertEquals(View.GONE, bar.disabledAlertLayout.getVisibility());
        assertEquals(View.VISIBLE, bar.inputContainer.getVisibility());

        engine.changeSetting("chatDisabled", true);
        assertEquals("Chat is turned off in this meeting.", bar.disabledAlertText.getText().toString());
        // chatDisabled also disables the message list itself.
        assertFalse(screen.threadsRecyclerView.isEnabled());
        // With chatDisabled and chatDisabledByDlp both set, the alert shows the data loss
        // prevention text and the input stays hidden.
        engine.changeSetting("chatDisabledByDlp", true);
        assertEquals("Chat is turned off by your organization's data loss prevention policy.",
                bar.disabledAlertText.getText().toString());
        assertEquals(View.VISIBLE, bar.disabledAlertLayout.getVisibility());
        assertEquals(View.GONE, bar.inputContainer.getVisibility());
    }

    @Test
    public void theMultiTaskBarTakesNewEditedAndDeletedMessagesFromLiveData() {
        // The multi-task bar fills the list from LiveData. Each message from the engine must
        // appear exactly once, and its edit and deletion must be reflected in the list.
        open(MeetingNormalChatInputMultiTaskFragment.class);
        assertEquals("Type a message…", bar.commandEditText.getHint().toString());
        String id = engine.receiveChatMessage(BEN, 0, "New slides are up");
        ShadowLooper.idleMainLooper();
        assertEquals(1, Collections.frequency(listed(), "New slides are up"));
        engine.editChatMessage(id, "New slides are up (v2)");
        ShadowLooper.idleMainLooper();
        assertTrue(listed().contains("New slides are up (v2)"));
        engine.deleteChatMessage(id);
        ShadowLooper.idleMainLooper();
        assertFalse(listed().contains("New slides are up (v2)"));
    }

    @Test
    public void theMultiTaskBarsObserversGoWithItsViewAndComeBackWithTheNext() {
        open(MeetingNormalChatInputMultiTaskFragment.class);
        // The ViewModel is scoped to the activity, so it outlives the bar's detach and reattach.
        // That lets the test check that detaching removed the bar's observers from both LiveData
        // objects.
        ChatViewModel model = new ViewModelProvider(activity).get(ChatViewModel.class);
        screen.getChildFragmentManager().beginTransaction().detach(bar).commitNow();
        assertFalse(model.getChatMessageLiveData().hasObservers());
        assertFalse(model.getLiveData(ZmConfLiveDataType.CHAT_MESSAGES_DELETED).hasObservers());
        // After reattaching, a new message appears exactly once, so observers were registered
        // again but not twice, and a deletion still reaches the list.
        screen.getChildFragmentManager().beginTransaction().attach(bar).commitNow();
        String id = engine.receiveChatMessage(BEN, 0, "Back in five");
        ShadowLooper.idleMainLooper();
        assertEquals(1, Collections.frequency(listed(), "Back in five"));
        engine.deleteChatMessage(id);
        ShadowLooper.idleMainLooper();
        assertFalse(listed().contains("Back in five"));
    }

    @Test
    public void attendeePrivilegesSetTheTargetAndLockThePicker() {
        // With private chat off and attendee privilege 3, the target is forced to Ben Ortiz and
        // the label can no longer be clicked.
        open(ConfChatPrivateFragment.class);
        engine.changeSetting("privateChatOff", true);
        engine.changeSetting("attendeeChatPrivilege", 3);
        assertEquals("Ben Ortiz", label());
        assertFalse(bar.currentItemText.isEnabled());
        // privateChatOff is switched back so the ConfChatFragment opened next starts with private
        // chat allowed, while privilege 3 stays set.
        engine.changeSetting("privateChatOff", false);

        open(ConfChatFragment.class);
        assertEquals("Ben Ortiz", label());
        assertTrue(bar.currentItemText.isEnabled());
        // Choosing Everyone here locks the label. A send to Everyone is then refused with a toast,
        // and nothing is added.
        choose("Everyone");
        assertFalse(bar.currentItemText.isEnabled());
        int count = session.getMessages().size();
        send("Hi all");
        assertEquals(count, session.getMessages().size());
        assertEquals("You do not have permission to chat with Everyone.", ShadowToast.getTextOfLatestToast());

        // Privilege 2 sets the target to "Hosts and panelists" and locks the label; privilege 4
        // turns chat off and hides the input.
        engine.changeSetting("attendeeChatPrivilege", 2);
        assertEquals("Hosts and panelists", label());
        assertFalse(bar.currentItemText.isEnabled());

        engine.changeSetting("attendeeChatPrivilege", 4);
        assertEquals("The host has turned chat off.", bar.disabledAlertText.getText().toString());
        assertEquals(View.GONE, bar.inputContainer.getVisibility());
    }

    @Test
    public void defaultTargetsComeFromTheSettingsTheArgumentsOrTheLastChoice() {
        // Set before any bar exists, so it decides the first bar's starting target.
        engine.changeSetting("attendeeDefaultChatTo", 2);
        open(ConfChatFragment.class);
        assertEquals("Hosts and panelists", label());

        open(ConfChatPrivateFragment.class);
        // The chosen target survives reopening the same bar.
        choose("Cleo Ito");
        open(ConfChatPrivateFragment.class);
        assertEquals("Cleo Ito", label());

        // An EXTRA_CHAT_ITEM in the intent takes priority over the remembered choice.
        open(ConfChatPrivateFragment.class, new Intent()
                .putExtra("EXTRA_CHAT_ITEM", new ConfChatAttendeeItem("Dev Rao", null, 16778243L, "g-dev", -1)));
        assertEquals("Dev Rao", label());
    }

    @Test
    public void onlyHostsReachTheWaitingRoomAndDirectMessagesNeedBothSides() throws Exception {
        open(ConfChatPrivateFragment.class);
        // Before ADA becomes host, choosing the waiting room leaves the target at Everyone. Sends
        // to a restricted attendee and to one in the waiting room are refused with toasts, and
        // attach is blocked before any picker starts, so nothing is added.
        choose("In the waiting room");
        assertEquals("Everyone", label());
        int count = session.getMessages().size();
        choose("Eli Moss");
        send("Hi Eli");
        assertEquals("Chat with Eli Moss is restricted.", ShadowToast.getTextOfLatestToast());
        choose("Fay Wong");
        send("Hi Fay");
        assertEquals("Fay Wong is in the waiting room and cannot get your message.", ShadowToast.getTextOfLatestToast());
        bar.attachButton.performClick();
        assertEquals("Files cannot be sent to people in the waiting room.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(count, session.getMessages().size());

        // As host, a photo staged while Everyone is the target goes to the waiting room once that
        // becomes the target, as meet-chat type 4, and so does the text sent after it.
        engine.setUserRole(ADA, "host");
        ShadowLooper.idleMainLooper();
        choose("Everyone");
        attach(file("welcome.png", 1024));
        choose("In the waiting room");
        send("");
        assertEquals(4, last().getMeetChatMsgType());
        send("The meeting starts soon");
        assertEquals(4, last().getMeetChatMsgType());
    }

    @Test
    public void theMeetingsPoliciesStopOrConfirmASend() throws Exception {
        open(null);
        int count = session.getMessages().size();
        // A blocking match leaves only an alert, and a warning match sends after the positive
        // button. The 9L << 20 byte GIF, 9 × 1,048,576 = 9,437,184 bytes, is refused with an
        // alert, so only the confirmed text raised the count by one.
        send("my password is hunter2");
        assertEquals(count, session.getMessages().size());
        assertEquals("This message breaks your organization's data loss prevention policy and was not sent.", shownAlert());

        send("confidential numbers");
        assertEquals(count, session.getMessages().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("confidential numbers", last().getBody().toString());

        attach(file("party.gif", 9L << 20));
        send("");
        assertEquals("This GIF is too large to send.", shownAlert());
        assertEquals(count + 1, session.getMessages().size());
    }

    @Test
    public void aFailedSendIsToldAndSendsAnAttendeeBackToTheHost() {
        // The settings are changed before open, so the bar starts in a webinar, with myDlpEnabled
        // off and attendee privilege 3.
        engine.changeSetting("webinar", true);
        engine.changeSetting("myDlpEnabled", false);
        engine.changeSetting("attendeeChatPrivilege", 3);
        open(ConfChatPrivateFragment.class);
        choose("Cleo Ito");
        // With qaConnected off the send fails with a toast and the target falls back to Ben Ortiz.
        // Once it is reconnected, the same text reaches Ben's jid.
        engine.changeSetting("qaConnected", false);
        send("Could you share the slides?");
        assertEquals("The message could not be sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ben Ortiz", label());

        engine.changeSetting("qaConnected", true);
        send("Could you share the slides?");
        assertEquals("ben@conf.videobox", last().getMeetChatReceiverJid());
    }

    @Test
    public void aPlainMeetingGetsItsOwnBarAndAWebinarTheWebinars() {
        // In a plain meeting the chosen target stays in place after a send. Once webinar is on,
        // the screen's own pick of bar is a ConfChatFragment.
        open(null);
        choose("Ben Ortiz");
        send("Ben, is the agenda final?");
        assertEquals("Ben Ortiz", label());
        assertEquals("ben@conf.videobox", last().getMeetChatReceiverJid());

        engine.changeSetting("webinar", true);
        open(null);
        assertTrue(bar instanceof ConfChatFragment);
    }

    @Test
    public void myEditShowsInTheList() {
        open(null);
        // An edit made through a long press shows its new text in the list, and the send button is
        // enabled again afterwards.
        send("Morning team");
        edit("Morning team", "Morning, team! Stand-up moved to 9:15");
        assertTrue(listed().contains("Morning, team! Stand-up moved to 9:15"));
        assertTrue(bar.sendButton.isEnabled());
    }

    @Test
    public void anEditIsCheckedAgainstTheMeetingsPolicies() {
        open(null);
        send("Harmless plan");
        // An edit that matches a blocking policy is refused with the policy's alert, and the
        // stored body stays as it was.
        edit("Harmless plan", "Harmless plan, password hunter2");
        assertEquals("This message breaks the policy \"Credentials\" and was not sent.", shownAlert());
        assertEquals("Harmless plan", last().getBody().toString());
    }

    @Test
    public void clearingTheBoxEndsAnEditThePoliciesBlocked() {
        open(null);
        send("Harmless plan");
        String id = last().getMessageID();
        // After a blocked edit, an empty send adds nothing. The next text then becomes a new
        // message, and the original keeps its body.
        edit("Harmless plan", "password hunter2");
        int count = session.getMessages().size();
        send("");
        assertEquals(count, session.getMessages().size());
        send("Lunch at noon?");
        assertEquals("Harmless plan", session.getMessageById(id).getBody().toString());
        assertEquals("Lunch at noon?", last().getBody().toString());
    }

    @Test
    public void othersNewMessagesJoinTheListWithThePlainBar() {
        open(null);
        // Messages from BEN with receiver 0 and with ADA as receiver both join the default bar's
        // list.
        engine.receiveChatMessage(BEN, 0, "Break in five minutes");
        engine.receiveChatMessage(BEN, ADA, "Ada, can you present next?");
        ShadowLooper.idleMainLooper();
        assertTrue(listed().containsAll(List.of("Break in five minutes", "Ada, can you present next?")));
    }

    @Test
    public void aDirectMessageMakesItsSenderTheTarget() {
        open(null);
        // A message CLEO sends to ADA makes Cleo Ito the bar's target.
        engine.receiveChatMessage(CLEO, ADA, "Ada, do you have a minute?");
        ShadowLooper.idleMainLooper();
        assertEquals("Cleo Ito", label());
    }

    @Test
    public void theMultiTaskBarHearsTheHostTurnChatOff() {
        open(MeetingNormalChatInputMultiTaskFragment.class);
        // The multi-task bar applies the chat-off setting immediately, without idling the looper.
        engine.changeSetting("allowAttendeeChat", false);
        assertEquals("The host has turned chat off.", bar.disabledAlertText.getText().toString());
        assertEquals(View.GONE, bar.inputContainer.getVisibility());
    }
}
