/*
 * Carries a shortcut request's validity flag and optional default reply as immutable public
 * fields.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * EventBus event: a chat app asked to reply in the chat it names through the messenger's chat-app
 * context, pre-filling defaultReply.
 */
public class ChatAppShortcutEvent {
    public final boolean isValid;
    @Nullable
    public final String defaultReply;

    public ChatAppShortcutEvent(boolean isValid, @Nullable String defaultReply) {
        this.isValid = isValid;
        this.defaultReply = defaultReply;
    }
}
