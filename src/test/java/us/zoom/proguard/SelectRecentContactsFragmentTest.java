/*
 * Robolectric tests that start LauncherActivity with SelectRecentContactsFragment named in its
 * intent, then drive the picker the way a user would: typing into the search box, starting a
 * directory search and tapping rows. Each action is followed by idling the main looper, so posted
 * work has run before the rows are read. Rows are found by the text of their screen-name view
 * among the RecyclerView's attached children. The assertions compare those names, the check boxes
 * and the fragment's selected buddy and group ids. Two tests rebuild the activity, once by
 * recreate and once from a parcelled saved state, and fetch the fragment again afterwards.
 */
package us.zoom.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class SelectRecentContactsFragmentTest {

    /** Opens the picker with the given argument pairs, as strings like the start command's. */
    private static ActivityController<LauncherActivity> launch(String... args) {
        // The fragment is named by class under EXTRA_FRAGMENT, and screen later looks for it in
        // android.R.id.content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_FRAGMENT, SelectRecentContactsFragment.class.getName());
        // Each argument name is followed by its value: open("includeMyself", "true") puts the
        // string "true", not a boolean. An odd count throws ArrayIndexOutOfBoundsException at
        // args[i + 1].
        for (int i = 0; i < args.length; i += 2) {
            intent.putExtra(args[i], args[i + 1]);
        }
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows runs what those steps posted to the main looper, so callers see a settled
        // screen.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static SelectRecentContactsFragment screen(ActivityController<LauncherActivity> controller) {
        // Call this again after any recreate, because the fragment found here belongs to the
        // activity instance the controller holds now. It is null if nothing sits in
        // android.R.id.content.
        return (SelectRecentContactsFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static SelectRecentContactsFragment open(String... args) {
        return screen(launch(args));
    }

    private static boolean checked(SelectRecentContactsFragment screen, String name) {
        return ((CheckBox) row(screen, name).findViewById(R.id.checkSelectItem)).isChecked();
    }

    private static void type(SelectRecentContactsFragment screen, String text) {
        ((EditText) screen.requireView().findViewById(R.id.edtSearch)).setText(text);
        // Idling runs what the text change posted, so the rows read next follow the new text.
        ShadowLooper.idleMainLooper();
    }

    private static void searchDirectory(SelectRecentContactsFragment screen, String text) {
        type(screen, text);
        View entry = screen.requireView().findViewById(R.id.btnSearchDirectory);
        // Fails here, before any click, if the typed text does not bring up the directory search
        // entry.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<View> rows(SelectRecentContactsFragment screen) {
        RecyclerView list = screen.requireView().findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        // Only the rows the RecyclerView has laid out count: an item scrolled out of view is not
        // among its children and so is not in the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(SelectRecentContactsFragment screen) {
        List<String> names = new ArrayList<>();
        for (View row : rows(screen)) {
            // Hint rows carry their text in this same view, which is how the no-matches test finds
            // its row by name.
            names.add(((TextView) row.findViewById(R.id.txtScreenName)).getText().toString());
        }
        return names;
    }

    private static View row(SelectRecentContactsFragment screen, String name) {
        // The first row with that name is taken. A name that is not shown gives indexOf -1, and
        // get(-1) then throws IndexOutOfBoundsException, so every helper built on this fails at
        // once on a missing row.
        return rows(screen).get(names(screen).indexOf(name));
    }

    private static void click(SelectRecentContactsFragment screen, String name) {
        row(screen, name).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Chats with activity, without robots; a search finds contacts and channels; rows check and uncheck. */
    @Test
    public void picksRecentChatsAndSearchedContactsAndChannels() {
        SelectRecentContactsFragment screen = open();
        assertEquals(Arrays.asList("Design team", "Ben Ortiz", "Ben Ortiz, Cleo Ito"), names(screen));

        // The lowercase "ben" used in other tests matches "Ben Ortiz", so matching is expected to
        // ignore case. Here "De" brings in the contact Dev Rao next to the channel.
        type(screen, "De");
        assertEquals(Arrays.asList("Dev Rao", "Design team"), names(screen));

        click(screen, "Dev Rao");
        assertTrue(screen.getSelectedBuddyIds().contains("dev@partner.example"));
        assertTrue(checked(screen, "Dev Rao"));
        // The check box must follow the selection set both ways, so the row's view and the
        // fragment's ids are asserted together after each tap.
        click(screen, "Dev Rao");
        assertFalse(screen.getSelectedBuddyIds().contains("dev@partner.example"));
        assertFalse(checked(screen, "Dev Rao"));

        click(screen, "Design team");
        assertTrue(screen.getSelectedGroupIds().contains("channel-1"));
        // getLatestDialog gives the most recently shown dialog. The cast fails if the tap on the
        // group opened anything other than an androidx AlertDialog.
        AlertDialog members = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(members.isShowing());
        assertEquals(4, members.getListView().getCount());
    }

    /** Only the answer to the latest search is shown; its ids split into contacts and groups. */
    @Test
    public void anEarlierSearchAnswerIsIgnored() {
        SelectRecentContactsFragment screen = open();
        ((EditText) screen.requireView().findViewById(R.id.edtSearch)).setText("de");
        // The "de" text above is set without the idle that type performs, so whatever it posted to
        // the main looper is still queued when "ben" is typed, and both run in this one idle. The
        // rows must then be those of "ben" alone.
        type(screen, "ben");
        assertEquals(Arrays.asList("Ben Ortiz", "Ben Ortiz, Cleo Ito"), names(screen));
    }

    @Test
    public void directorySearchAddsItsPeopleElseAPendingOrNoMatchesRow() {
        SelectRecentContactsFragment screen = open();
        searchDirectory(screen, "Zoe");
        assertEquals(Arrays.asList("Zoe Quinn"), names(screen));

        searchDirectory(screen, "sam@partner.example");
        assertEquals(Arrays.asList("sam@partner.example"), names(screen));
        View pending = row(screen, "sam@partner.example");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.zm_mm_lbl_pending_email_note_218927),
                ((TextView) pending.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.add_external_user_layout).getVisibility());

        searchDirectory(screen, "qqq");
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(
                R.string.zm_mm_share_invite_link_no_matches_found_459929)), names(screen));
    }

    @Test
    public void peopleBehindAnInformationBarrierAreHiddenAndTheScreenSaysWhy() {
        SelectRecentContactsFragment screen = open();
        // The view is fetched before the search, so the same view is checked again after new text
        // is typed, when the note must be hidden.
        View note = screen.requireView().findViewById(R.id.txtBlockedByIB);
        searchDirectory(screen, "finn");
        assertTrue(names(screen).isEmpty());
        assertEquals(View.VISIBLE, note.getVisibility());

        type(screen, "ben");
        assertEquals(View.GONE, note.getVisibility());
    }

    /** A recreated screen (a rotation) shows the same search with the same rows checked. */
    @Test
    public void aRecreatedScreenKeepsTheCheckedRows() {
        ActivityController<LauncherActivity> controller = launch();
        type(screen(controller), "ben");
        click(screen(controller), "Ben Ortiz");
        click(screen(controller), "Ben Ortiz, Cleo Ito");
        // recreate saves the state, destroys the activity and builds a new one from that state.
        // The fragment from before is gone, so screen is called again below.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        SelectRecentContactsFragment screen = screen(controller);
        assertEquals(Arrays.asList("Ben Ortiz", "Ben Ortiz, Cleo Ito"), names(screen));
        assertTrue(checked(screen, "Ben Ortiz") && checked(screen, "Ben Ortiz, Cleo Ito"));
        assertTrue(screen.getSelectedBuddyIds().contains("ben@chat.videobox"));
    }

    /** A no-matches or almost-there row stands for nobody: a tap puts nothing in the selection. */
    @Test
    public void aHintRowStaysOutOfTheSelection() {
        SelectRecentContactsFragment screen = open();
        searchDirectory(screen, "xqz");
        rows(screen).get(0).performClick();
        searchDirectory(screen, "nora@studio");
        rows(screen).get(0).performClick();
        assertTrue(screen.getSelectedBuddyIds().isEmpty());
    }

    /** Leaving the app writes the state to a parcel, a directory search's result with it; all of it comes back. */
    @Test
    public void theStateAfterADirectorySearchIsWrittenToAParcelAndComesBack() {
        ActivityController<LauncherActivity> controller = launch();
        searchDirectory(screen(controller), "quinn");
        click(screen(controller), "Zoe Quinn");
        Bundle state = new Bundle();
        // The activity is paused and stopped first, as when the app goes to the background, and
        // then its state is saved into the Bundle.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel and reading it back forces every saved value through
        // parcelling. A value that cannot be written or read fails here even where an in-memory
        // Bundle would carry it.
        parcel.writeBundle(state);
        // Rewinds to the start; without this, readBundle would read from the end of the data just
        // written.
        parcel.setDataPosition(0);
        // A fresh controller with the same intent, and so the same fragment class and arguments,
        // is restored from the read-back Bundle. The test's class loader lets the Bundle find this
        // app's Parcelable classes.
        ActivityController<LauncherActivity> again = Robolectric.buildActivity(LauncherActivity.class,
                controller.getIntent()).setup(parcel.readBundle(getClass().getClassLoader()));
        ShadowLooper.idleMainLooper();
        SelectRecentContactsFragment screen = screen(again);
        assertEquals(Arrays.asList("Zoe Quinn"), names(screen));
        assertTrue(checked(screen, "Zoe Quinn"));
        assertTrue(screen.getSelectedBuddyIds().contains("zoe@chat.videobox"));
    }

    /** The options come as arguments: myself listed first, a chat checked from the start. */
    @Test
    public void theArgumentsSetThePickersOptions() {
        // Values are strings here, as in launch. The test expects "true" to put myself first in
        // the list and a session id to check that chat's row from the start.
        SelectRecentContactsFragment screen = open("includeMyself", "true", "checkedSessionIds", "ben@chat.videobox");
        assertEquals(Arrays.asList("Ada Park", "Design team", "Ben Ortiz", "Ben Ortiz, Cleo Ito"), names(screen));
        assertTrue(checked(screen, "Ben Ortiz"));
    }
}
