/*
 * Answers whether a session is end-to-end encrypted by passing its id, null included, straight to
 * the given messenger's isE2EChat.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Facts about a chat session.
 */
public class SessionInfoUtil {

    public static boolean isE2ESession(@Nullable String sessionId, @NonNull CallbackContext messengerInst) {
        return messengerInst.isE2EChat(sessionId);
    }
}
