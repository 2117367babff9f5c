/*
 * Gathers helpers for the team chat screen: opening search in one chat through the launcher,
 * turning a message's sender jid into a contact, and reading the account's video call setting.
 */
package us.zoom.proguard;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.fragment.MMChatSearchFragment;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;

/**
 * The team chat screen's helpers: chat search, a message's sender, whether calls are offered.
 */
public class ChatHelper {

    /** Opens the search in one chat through the launcher. */
    public static void openChatSearch(@NonNull Fragment fragment, int requestCode, @Nullable String sessionId) {
        // The launcher hosts the search fragment named by EXTRA_FRAGMENT. Its result arrives in
        // this fragment's onActivityResult under requestCode, and a null session id is passed as a
        // null extra.
        fragment.startActivityForResult(new Intent(fragment.requireContext(), LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_FRAGMENT, MMChatSearchFragment.class.getName())
                .putExtra(MMChatSearchFragment.ARG_SESSION_ID, sessionId), requestCode);
    }

    /** The sender of the message as a contact, or null when the messenger does not know them. */
    @Nullable
    public static ZmBuddyMetaInfo getSenderBuddyInfo(@NonNull MMMessageItem messageItem, @NonNull CallbackContext messengerInst) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // The sender is found by the message's fromJid in the given instance's messenger; without
        // a messenger the result is null.
        return zoomMessenger == null ? null
                : ZmBuddyMetaInfo.fromZoomBuddy(zoomMessenger.getBuddyWithJID(messageItem.fromJid), messengerInst);
    }

    /** Video calls are offered from the chats (the account's setting). */
    public static boolean isVideoCallEnabled() {
        // Always asks MessengerProvider's messenger rather than a passed instance; with no
        // messenger the answer is false.
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.isVideoCallEnabled();
    }
}
