/*
 * Copies a conference chat message's id, sender id, sender name and content into a new event
 * object, one per received message.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A new meeting chat message, as ChatViewModel hands it on.
 */
public class ChatMessageEvent2 extends ConfChatMessage {

    public ChatMessageEvent2(@NonNull ConfChatMessage message) {
        super(message.getMessageId(), message.getSenderId(), message.getSenderName(), message.getContent());
    }
}
