/*
 * Adds to the panel checker an inMeeting flag, which setInMeeting sets.
 */
package us.zoom.proguard;

/**
 * The compose bar's panel checker in the meeting's chat.
 */
public class MeetingChatPanelChecker extends ChatPanelChecker {
    private boolean inMeeting;

    public void setInMeeting(boolean inMeeting) {
        this.inMeeting = inMeeting;
    }
}
