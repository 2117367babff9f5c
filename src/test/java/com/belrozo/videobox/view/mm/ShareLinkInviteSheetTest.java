/*
 * Opens the share-link welcome sheet in a launched activity, then checks which of its buttons lead
 * to a recorded join request. Request to join opens a confirmation dialog, and only its positive
 * button is expected to add an entry to the messenger's join-request list, counted by session and
 * link id. The no-thanks, close and back buttons must dismiss the sheet without recording
 * anything.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import us.zoom.proguard.MessengerProvider;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ShareLinkInviteSheetTest {

    private static DialogFragment showSheet(String sessionId, String linkId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_FRAGMENT, IMWelcomeToZoomShareLinkFragment.class.getName())
                .putExtras(IMWelcomeToZoomShareLinkFragment.Companion.newInstance(sessionId, linkId).requireArguments());
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The looper is idled first so the fragment transaction has committed; the sheet is then
        // found under a tag equal to its class name.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(IMWelcomeToZoomShareLinkFragment.class.getName());
    }

    private static long requestsFor(String sessionId, String linkId) {
        List<ZoomMessenger.JoinRequest> requests = MessengerProvider.getInstance().getZoomMessenger().getJoinRequests();
        // Only requests matching both ids are counted, so requests recorded for other session and
        // link pairs do not change the result.
        return requests.stream().filter(r -> sessionId.equals(r.sessionId) && linkId.equals(r.linkId)).count();
    }

    private static AlertDialog requestToJoin(DialogFragment sheet) {
        sheet.requireView().findViewById(R.id.request_to_join_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The most recent dialog Robolectric has seen is taken as the confirmation; the cast fails
        // if it is not an androidx AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        return confirm;
    }

    @Test
    public void confirmedRequestToJoinIsRecorded() {
        AlertDialog confirm = requestToJoin(showSheet("channel-1", "link-1"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, requestsFor("channel-1", "link-1"));
    }

    @Test
    public void declinedRequestSendsNothing() {
        AlertDialog confirm = requestToJoin(showSheet("channel-2", "link-2"));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, requestsFor("channel-2", "link-2"));
    }

    @Test
    public void noThanksCloseAndBackDismiss() {
        for (int button : new int[] {R.id.no_thanks_btn, R.id.rightButton, R.id.btnBack}) {
            // A fresh sheet is opened for each button because the previous one has been dismissed;
            // all three use one pair, so the final count covers every button at once.
            DialogFragment sheet = showSheet("channel-3", "link-3");
            sheet.requireView().findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(sheet.isAdded());
        }
        assertEquals(0, requestsFor("channel-3", "link-3"));
    }
}
