/*
 * Holds the chat screen's handler for a tapped meeting number, which starts that meeting through
 * ZmPTApp's shared instance.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.ZmPTApp;

/**
 * The chat screen's meeting actions.
 */
public class ThreadPresenter {

    /** Joins the meeting whose number was tapped in a message. */
    public void onClickMeetingNumber(@NonNull Fragment fragment, @NonNull String meetingNumber) {
        ZmPTApp.getInstance().startMeeting(meetingNumber);
    }
}
