package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.Collections;
import java.util.List;

/**
 * Who may mention everyone in a group chat, and the order of the recent chats.
 */
public class AtAllPermissionUtil {

    /** The team chat's notification settings, or null without a messenger. */
    @Nullable
    public static NotificationSettingMgr getNotificationSettingMgr() {
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.getNotificationSettingMgr();
    }

    /** Whether I may mention everyone in the group chat with this id. */
    public static boolean canAtAll(@Nullable ZoomMessenger zoomMessenger, @Nullable String sessionId) {
        ZoomGroup group = zoomMessenger == null ? null : zoomMessenger.getGroupById(sessionId);
        return group != null && group.amIInGroup() && group.isAtAllAllowed();
    }

    /** Sorts the chats with the most recent activity first. */
    public static void sortSessions(@NonNull List<ChatSessionListItem> sessions) {
        // Sorts in place, newest first: timestamps 100, 300, 200 become 300, 200, 100.
        // Long.compare avoids the overflow a subtraction could give, and the stable sort keeps
        // rows with equal times in their old order.
        Collections.sort(sessions, (a, b) -> Long.compare(b.timeStamp, a.timeStamp));
    }
}
