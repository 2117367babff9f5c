/*
 * Shows reminder sheets in a launched activity, clicks their buttons and reads back what the
 * reminder managers stored. Offsets are in minutes, as the one-hour button stores 60 and a preset
 * of 180 selects the three-hour button. The custom button opens a time picker whose class depends
 * on which kind of sheet opened it.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.model.msg.MsgModelProvider;
import com.belrozo.videobox.ptapp.mm.ReminderMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.ReminderSheetLauncher;
import us.zoom.proguard.ReminderSheetLauncherAlt;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class RemindMeSheetTest {
    private FragmentManager fragmentManager;

    @Before
    public void startApp() {
        // A fresh activity before each test gives that test its own fragment manager, so sheets
        // shown by earlier tests are not found.
        fragmentManager = Robolectric.buildActivity(LauncherActivity.class).setup().get().getSupportFragmentManager();
    }

    private DialogFragment show(DialogFragment sheet) {
        sheet.show(fragmentManager, RemindMeSheetFragment.class.getSimpleName());
        // Idling the main looper lets the show transaction commit, so requireView has a view to
        // return.
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    private DialogFragment picker() {
        ShadowLooper.idleMainLooper();
        // The picker is looked up under the same tag the sheet was shown with, so the tests assert
        // its class to tell it apart from the sheet.
        return (DialogFragment) fragmentManager.findFragmentByTag("RemindMeSheetFragment");
    }

    @Test
    public void chosenTimeIsKeptAsTheMessagesReminder() {
        DialogFragment sheet = show(MMRemindMeSheet.Companion.newInstance("chat-1", "msg-1", 1000L, 0, true, RemindMeSheetFragment.Action.SET));
        sheet.requireView().findViewById(R.id.btnRemind1Hour).performClick();

        ReminderMgr reminders = MessengerProvider.getInstance().getZoomMessenger().getReminderMgr();
        assertEquals(Integer.valueOf(60), reminders.getReminderOffset("chat-1", 1000L));
        // The sheet counts as closed if it is no longer added or its dialog is no longer showing.
        assertFalse(sheet.isAdded() && sheet.getDialog().isShowing());
    }

    @Test
    public void reminderAlreadySetShowsAsChosen() {
        DialogFragment sheet = show(MMRemindMeSheet.Companion.newInstance("chat-2", "msg-2", 2000L, 180, false, RemindMeSheetFragment.Action.SET));
        assertTrue(sheet.requireView().findViewById(R.id.btnRemind3Hours).isSelected());
        assertFalse(sheet.requireView().findViewById(R.id.btnRemind1Hour).isSelected());
    }

    @Test
    public void customTimeOpensThePickerOfTheSheetsSide() {
        show(MMRemindMeSheet.Companion.newInstance("chat-3", "msg-3", 3000L, 0, false, RemindMeSheetFragment.Action.SET))
                .requireView().findViewById(R.id.btnRemindCustom).performClick();
        DialogFragment teamPicker = picker();
        assertEquals(ReminderSheetLauncher.class, teamPicker.getClass());

        // A time of day already past today is taken as that time tomorrow.
        Calendar earlier = Calendar.getInstance();
        // Worked example: at 10:15 the picker is set to 9:45, which is 23 hours 30 minutes ahead,
        // or 1410 minutes; any value above 1380 and at most 1440 passes, which leaves room for the
        // seconds the picker drops.
        earlier.add(Calendar.MINUTE, -30);
        TimePicker timePicker = teamPicker.requireView().findViewById(R.id.timePicker);
        timePicker.setHour(earlier.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(earlier.get(Calendar.MINUTE));
        teamPicker.requireView().findViewById(R.id.btnSetReminder).performClick();
        int timeout = MessengerProvider.getInstance().getZoomMessenger().getReminderMgr().getReminderOffset("chat-3", 3000L);
        assertTrue("timeout " + timeout, timeout > 23 * 60 && timeout <= 24 * 60);

        show(MsgRemindMeSheet.ReminderSheetFactory.newInstance("meeting-1", 4000L, 0))
                .requireView().findViewById(R.id.btnRemindCustom).performClick();
        DialogFragment meetingPicker = picker();
        assertEquals(ReminderSheetLauncherAlt.class, meetingPicker.getClass());
        meetingPicker.requireView().findViewById(R.id.btnSetReminder).performClick();
        // The same chat and time key is checked in both managers: the meeting sheet's choice must
        // appear in MsgModelProvider's manager and be absent from MessengerProvider's, which holds
        // the chat sheet's reminders.
        assertTrue(MsgModelProvider.getInstance().getZoomMessenger().getReminderMgr().getReminderOffset("meeting-1", 4000L) != null);
        assertNull(MessengerProvider.getInstance().getZoomMessenger().getReminderMgr().getReminderOffset("meeting-1", 4000L));
    }
}
