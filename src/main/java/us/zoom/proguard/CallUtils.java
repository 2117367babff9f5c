/*
 * Writes one info-level log line when a chat screen sends a message.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.core.helper.ZMLog;

/**
 * Call-related bookkeeping of the chat screens.
 */
public class CallUtils {

    /** Records which screen sent a message in which chat (the call stack's log). */
    public static void onMessageSent(@NonNull Fragment fragment, @NonNull MMMessageItem message, @NonNull String screen,
            boolean isGroup, @Nullable String sessionId) {
        // Only the message id, the screen, the chat kind and the session id are logged; a null
        // session id shows as null.
        ZMLog.i("CallUtils", "message %s sent from %s in %s chat %s", message.messageId, screen,
                isGroup ? "group" : "one-to-one", sessionId);
    }
}
