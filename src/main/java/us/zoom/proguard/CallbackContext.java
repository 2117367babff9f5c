package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * One messenger instance: the team chat's (MessengerProvider) or the meeting's (MsgModelProvider).
 */
public interface CallbackContext {
    @Nullable
    ZoomMessenger getZoomMessenger();

    default boolean hasZoomMessenger() {
        return getZoomMessenger() != null;
    }

    @Nullable
    default ZoomMessageTemplate getZoomMessageTemplate() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.getZoomMessageTemplate();
    }

    @Nullable
    default MMFileContentMgr getZoomFileContentMgr() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.getZoomFileContentMgr();
    }

    /**
     * Whether I can chat in the session: with a group while I am in it, with a contact whose
     * account is active and whom I have not blocked.
     */
    default boolean isCanChat(@Nullable String sessionId) {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        if (zoomMessenger.getGroupById(sessionId) != null) {
            return zoomMessenger.getGroupById(sessionId).amIInGroup();
        }
        return zoomMessenger.getBuddyWithJID(sessionId) != null && zoomMessenger.getBuddyWithJID(sessionId).isContactCanChat()
                && !zoomMessenger.blockUserIsBlocked(sessionId);
    }
}
