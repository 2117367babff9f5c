/*
 * Lets a compose bar report to its host. The two forwarding defaults route onSendMessage and
 * onReplySent to onMessageSent and onSendComment.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The screen hosting a compose bar: told what the bar sent, and when it opened a command list.
 */
public interface ChatCallbacks {
    void onMessageSent(@Nullable String sessionId, @NonNull String messageId);

    /** A reply in a thread was sent. */
    void onSendComment(@Nullable String sessionId, @Nullable String threadId, @NonNull String messageId);

    /** The bar opened a list of commands or people to mention (kind 1). */
    void notifyCommandOpened(@Nullable String sessionId, int kind);

    /** A message of the chat arrived or was edited: show it again. */
    default void onMessageUpdated(@Nullable String sessionId, @NonNull String messageId) {
    }

    /**
     * Forwards unchanged, so an implementer needs only onMessageSent; overriding this as well
     * would make the two paths behave differently.
     */
    default void onSendMessage(@Nullable String sessionId, @NonNull String messageId) {
        onMessageSent(sessionId, messageId);
    }

    default void onReplySent(@Nullable String sessionId, @Nullable String threadId, @NonNull String messageId) {
        onSendComment(sessionId, threadId, messageId);
    }
}
