/*
 * Answers role and state questions about the meeting and its participants for the chat screens.
 * Meeting-wide flags come from the engine's context or app object, held by ConfInstManager.
 * Per-node checks look the node up among the current users only, so a node that has left answers
 * false to every check. Q&A participants come from the Q&A component and are null when it is
 * absent.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;

/**
 * Questions about the meeting and the roles of its users. A node is a user's node id in the given
 * conference instance. The checks under several names are one each.
 */
public class ConfPermissionUtils {

    public static boolean isWebinar() {
        return ConfInstManager.getInstance().getConfContext().isWebinar();
    }

    public static boolean isInBreakoutRoom() {
        return ConfInstManager.getInstance().getConfApp().isInBreakoutRoom();
    }

    /** I am in the waiting room: I may chat only with the hosts, so my target is locked to them. */
    public static boolean isInWaitingRoom() {
        CmmUser myself = CurrentUserProvider.getMyself();
        return myself != null && myself.inSilentMode();
    }

    public static boolean isChatTargetLocked() {
        return isInWaitingRoom();
    }

    public static boolean isChatInputHidden() {
        return isInWaitingRoom();
    }

    /**
     * Host check on the live user list; an unknown node id gives false rather than an error.
     */
    public static boolean isHostNode(int confInstType, long nodeId) {
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(nodeId);
        return user != null && user.isHost();
    }

    public static boolean isPanelistNode(int confInstType, long nodeId) {
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(nodeId);
        return user != null && user.isPanelist();
    }

    public static boolean isAudioNode(int confInstType, long nodeId) {
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(nodeId);
        return user != null && user.hasAudio();
    }

    /** A host or co-host in the meeting now: whom an attendee may chat with under privilege 3. */
    public static boolean isOnlineNodeOfType(int confInstType, long nodeId) {
        // Example: a co-host node gives true; a host node that has since left is not in
        // getUserById's list and gives false.
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(nodeId);
        return user != null && (user.isHost() || user.isCoHost());
    }

    public static boolean isNodeOfType(int confInstType, long nodeId) {
        return isOnlineNodeOfType(confInstType, nodeId);
    }

    public static boolean isUserOfType(int confInstType, long nodeId) {
        return isOnlineNodeOfType(confInstType, nodeId);
    }

    /** Everyone in the backstage (nodeID 3) can be chatted with: I am in it. */
    public static boolean isGRChatAllowed() {
        return GRMgr.getInstance().isInGR();
    }

    public static boolean isGroupTargetAvailable() {
        return isGRChatAllowed();
    }

    public static boolean isCrossBOChatAllowed() {
        return ConfInstManager.getInstance().getConfApp().isCrossBOChatAllowed();
    }

    /** The webinar Q&A service's participant of a node; null outside a webinar. */
    @Nullable
    public static ZoomQABuddy getBuddyByNodeId(long nodeId) {
        // No Q&A component means no lookup, so both buddy getters return null outside a webinar
        // without touching the Q&A service.
        ZoomQAComponent qa = ZoomQAProvider.getQAComponent();
        return qa == null ? null : qa.getBuddyByNodeId(nodeId);
    }

    @Nullable
    public static ZoomQABuddy getBuddyByJid(@Nullable String jid) {
        ZoomQAComponent qa = ZoomQAProvider.getQAComponent();
        return qa == null ? null : qa.getBuddyByJid(jid);
    }
}
