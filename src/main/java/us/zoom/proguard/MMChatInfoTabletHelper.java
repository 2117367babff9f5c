/*
 * Opens a group's or a buddy's info fragment by replacing the activity's content view and adding
 * the change to the back stack, so Back returns to the chat. A group passes only its group id, and
 * a buddy only its jid.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMChatInfoActivity;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;

/**
 * Shows a chat's info in the tablet's pane (the fragment manager's content), over the chat.
 */
public class MMChatInfoTabletHelper {

    public static void showForGroup(@NonNull FragmentManager fragmentManager, @NonNull String groupId, int requestCode,
            @NonNull String callerClass) {
        show(fragmentManager, MMChatInfoActivity.InfoFragment.newInstance(groupId, null));
    }

    public static void showForBuddy(@NonNull FragmentManager fragmentManager, @Nullable ZmBuddyMetaInfo buddyMetaInfo,
            @NonNull String buddyJid, int requestCode, @NonNull String callerClass) {
        show(fragmentManager, MMChatInfoActivity.InfoFragment.newInstance(null, buddyJid));
    }

    private static void show(@NonNull FragmentManager fragmentManager, @NonNull MMChatInfoActivity.InfoFragment info) {
        // commit runs later, not at once, so the fragment is not in place when this returns. It
        // throws if the activity's state was already saved.
        fragmentManager.beginTransaction().replace(android.R.id.content, info).addToBackStack(null).commit();
    }
}
