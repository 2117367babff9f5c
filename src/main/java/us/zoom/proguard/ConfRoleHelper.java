/*
 * Decides which chat privilege applies to me from my roles in the meeting's user list. Each check
 * falls back to its argument while my own user is not yet available.
 */
package us.zoom.proguard;

import com.belrozo.videobox.confapp.CmmUser;

/**
 * My role in the meeting's chat. Each check gives its argument when I am not known yet.
 */
public class ConfRoleHelper {

    /**
     * I chat as an attendee, under the attendee chat privilege: not a host, co-host, moderator or
     * panelist.
     */
    public static boolean checkInMeetingChat(boolean whenUnknown) {
        CmmUser myself = CurrentUserProvider.getMyself();
        return myself == null ? whenUnknown
                : !myself.isHost() && !myself.isCoHost() && !myself.isBOModerator() && !myself.isPanelist();
    }

    /** I chat as a panelist, under the panelist chat privilege. */
    public static boolean checkPanelistChat(boolean whenUnknown) {
        CmmUser myself = CurrentUserProvider.getMyself();
        return myself == null ? whenUnknown : myself.isPanelist();
    }
}
