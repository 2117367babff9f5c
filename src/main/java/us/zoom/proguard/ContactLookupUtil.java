/*
 * Resolves a team chat contact by jid through the messenger held by MessengerProvider.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * Finds the team chat's contacts.
 */
public class ContactLookupUtil {

    /** The contact with this jid, or null when the messenger knows no such buddy. */
    @Nullable
    public static ZmBuddyMetaInfo findBuddyByJid(@Nullable String jid) {
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        // Without a messenger the lookup is not attempted; otherwise the buddy found by jid is
        // handed to fromZoomBuddy, whatever the lookup returned.
        return zoomMessenger == null ? null
                : ZmBuddyMetaInfo.fromZoomBuddy(zoomMessenger.getBuddyWithJID(jid), MessengerProvider.getInstance());
    }
}
