/*
 * Immutable value holding a meeting chat message's id, sender id, sender name and content, any of
 * which may be null. The event classes copy these four fields through its constructor.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * A meeting chat message as the conference reports it.
 */
public class ConfChatMessage {
    @Nullable
    private final String messageId;
    @Nullable
    private final String senderId;
    @Nullable
    private final String senderName;
    @Nullable
    private final String content;

    public ConfChatMessage(@Nullable String messageId, @Nullable String senderId, @Nullable String senderName,
            @Nullable String content) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.content = content;
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }

    /** The sender's jid in the meeting's messenger. */
    @Nullable
    public String getSenderId() {
        return senderId;
    }

    @Nullable
    public String getSenderName() {
        return senderName;
    }

    @Nullable
    public String getContent() {
        return content;
    }
}
