/*
 * Decides whether the local user's meeting chat falls under the webinar limits.
 */
package us.zoom.proguard;

/**
 * Webinar chat rules.
 */
public class WebinarChatUtil {

    /** I am a webinar attendee, whose chat reaches only the hosts and panelists. */
    public static boolean isRestricted() {
        // The webinar check runs first, so the role check is skipped outside webinars.
        return ConfPermissionUtils.isWebinar() && ConfRoleHelper.checkInMeetingChat(false);
    }
}
