/*
 * Immutable record of one deletion: the session type it happened in and the deleted message's id,
 * which may be null. ChatViewModel passes it on to observers unchanged.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * A chat message was deleted; session type 3 is the meeting's chat in its messenger.
 */
public class ChatMessagesDeletedEvent {
    private final int sessionType;
    @Nullable
    private final String messageId;

    public ChatMessagesDeletedEvent(int sessionType, @Nullable String messageId) {
        this.sessionType = sessionType;
        this.messageId = messageId;
    }

    public int getSessionType() {
        return sessionType;
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }
}
