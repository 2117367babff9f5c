package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * The jid a mention of everyone in a group chat carries: the group's own id.
 */
public class SelectEveryoneJidUtil {

    @Nullable
    public static String getJid(@Nullable String sessionId) {
        return sessionId;
    }

    @Nullable
    public static String getEveryoneJid(@Nullable String sessionId) {
        return getJid(sessionId);
    }
}
