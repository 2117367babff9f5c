package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * Takes the actions of the buttons in bot and app messages.
 */
public interface IMessageActionHandler {
    /** id: the message's app or bot; content: the action, as MessageActionParser reads it. */
    void handleMessageAction(@Nullable String id, @Nullable String content);
}
