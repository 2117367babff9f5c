/*
 * Cancels posted system notifications through the platform NotificationManager.
 */
package us.zoom.proguard;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.Nullable;

import us.zoom.libtools.ZmBaseApplication;

/**
 * The app's system notifications, posted under a chat's id as tag and a kind as id.
 */
public class NotificationHelper {

    /** Takes back the notification of this kind (10000: new messages) for the chat. */
    public static void clearNotification(int kind, @Nullable String sessionId) {
        Context context = ZmBaseApplication.getAppContext();
        // Without an application context, nothing is cancelled.
        NotificationManager manager = context == null ? null : context.getSystemService(NotificationManager.class);
        if (manager != null) {
            // Matches on both tag and id, so a null session id cancels only a notification of that
            // kind that was posted with no tag.
            manager.cancel(sessionId, kind);
        }
    }
}
