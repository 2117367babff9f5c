/*
 * Adds to the input callback an inMeeting flag, which setInMeeting sets.
 */
package us.zoom.proguard;

/**
 * The compose bar's input callback in the meeting's chat.
 */
public class MeetingChatInputCallback extends ChatInputCallback {
    private boolean inMeeting;

    public void setInMeeting(boolean inMeeting) {
        this.inMeeting = inMeeting;
    }
}
