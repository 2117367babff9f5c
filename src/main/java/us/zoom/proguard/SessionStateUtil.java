/*
 * Forwards a session id and a messenger, unchanged, to SessionInfoUtil.isE2ESession.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The meeting compose bar's name for SessionInfoUtil's check.
 */
public class SessionStateUtil {

    /** Whether the session is end-to-end encrypted. */
    public static boolean checkSession(@Nullable String sessionId, @NonNull MessengerInst messengerInst) {
        // MessengerInst is accepted where a CallbackContext is expected, so it is a subtype of
        // CallbackContext.
        return SessionInfoUtil.isE2ESession(sessionId, messengerInst);
    }
}
