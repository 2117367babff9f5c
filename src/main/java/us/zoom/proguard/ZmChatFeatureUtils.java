/*
 * Answers chat permission questions for the current meeting. Each answer comes either from the
 * shared ZmChatMultiInstHelper instance or from the conference app that ConfInstManager holds. The
 * methods with two names forward to one implementation, so both names always agree.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.chat.ZmChatMultiInstHelper;

/**
 * Whether and how the meeting's chat may be used. The checks under several names are one each.
 */
public class ZmChatFeatureUtils {

    /** The chat's legal notice: its type and subtype, both 0 for none. */
    @NonNull
    public static int[] getLegalNoticeInfo() {
        // The array is returned as the conference app gives it; this method makes no copy.
        return ConfInstManager.getInstance().getConfApp().getLegalNoticeInfo();
    }

    /** The hosts turned chat off for the meeting. */
    public static boolean isChatDisabled() {
        return ZmChatMultiInstHelper.getInstance().isChatDisabled();
    }

    public static boolean isChatDisabledInMeeting() {
        return isChatDisabled();
    }

    public static boolean isChatDisabledByDlp() {
        // A DLP block comes from the conference app and not from the chat helper, so this result
        // can differ from isChatDisabled.
        return ConfInstManager.getInstance().getConfApp().isChatDisabledByDlp();
    }

    public static boolean isDlpChatDisabled() {
        return isChatDisabledByDlp();
    }

    /** I am an attendee and attendees may not chat. */
    public static boolean isAttendeeChatDisabled() {
        // Because of short-circuiting, the attendee-chat permission is read only when the role
        // check passes.
        return ConfRoleHelper.checkInMeetingChat(false)
                && !ConfInstManager.getInstance().getConfApp().isAllowAttendeeOrWaitingRoomerChat();
    }

    /** I may chat with everyone, those in the waiting room included: a host, co-host or moderator. */
    public static boolean canChatToAllParticipants() {
        // The answer is taken whole from the chat helper instance.
        return ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator();
    }
}
