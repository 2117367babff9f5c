/*
 * Builds the chat description that usage events carry, and logs video calls started in a chat.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import us.zoom.core.helper.ZMLog;

/**
 * The chat a usage event is about.
 */
public class ChatEntityUtil {

    @NonNull
    public static ZMsgProtos.ChatEntityInfo getChatEntityInfo(@NonNull CallbackContext messengerInst, boolean isGroup,
            @Nullable String sessionId) {
        // A null session id becomes an empty string, since generated protobuf setters throw on
        // null.
        return ZMsgProtos.ChatEntityInfo.newBuilder().setIsGroup(isGroup).setSessionId(sessionId == null ? "" : sessionId).build();
    }

    /** Records a video call started (fromHeader: from the chat's header) in the chat. */
    public static void trackVideoCall(@NonNull CallbackContext messengerInst, boolean fromHeader,
            @NonNull ZMsgProtos.ChatEntityInfo chat) {
        // Only logged at info level; nothing else is recorded.
        ZMLog.i("ChatEntityUtil", "video call from %s in chat %s", fromHeader ? "header" : "message", chat.getSessionId());
    }
}
