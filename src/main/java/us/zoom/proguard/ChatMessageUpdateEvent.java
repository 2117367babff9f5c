/*
 * Copies an edited conference chat message's id, sender id, sender name and content into a new
 * event object for observers.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * An edited meeting chat message, as ChatViewModel hands it on.
 */
public class ChatMessageUpdateEvent extends ConfChatMessage {

    public ChatMessageUpdateEvent(@NonNull ConfChatMessage message) {
        super(message.getMessageId(), message.getSenderId(), message.getSenderName(), message.getContent());
    }
}
