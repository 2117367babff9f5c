/*
 * A base listener for conference UI events that reaches its target only through a WeakReference,
 * so being registered does not keep the target reachable. Subclasses override the callbacks they
 * need and return true for an event they handle. Every default here returns false.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Receives the conference's UI events (see ConfUIListenerHelper) for a target it holds weakly, so
 * that being registered keeps no screen alive. Each callback returns whether it handled the event;
 * these defaults handle none.
 */
public class WeakConfUIListener<T> {
    /**
     * This reference is replaced, never mutated. get() returns null once the target is collected,
     * so subclasses must check it before use.
     */
    @NonNull
    protected WeakReference<T> mRef;

    public WeakConfUIListener(@NonNull T target) {
        mRef = new WeakReference<>(target);
    }

    /**
     * Points the listener at a new target; the previous target is no longer referenced from here.
     */
    public void setTarget(@NonNull T target) {
        mRef = new WeakReference<>(target);
    }

    /**
     * Generic in the command's payload type; false means the command was not handled.
     */
    public <X> boolean handleUICommand(@NonNull ConfUICommand<X> cmd) {
        return false;
    }

    /** cmd 1, 50, 51: the user's role changed; 46: the user was renamed. */
    public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int userAction) {
        return false;
    }

    public boolean onChatMessagesReceived(int sessionType, boolean isSystemMessage,
            @NonNull List<ConfChatMessage> messages) {
        return false;
    }

    /** eventType 0: the users joined, 1: they left. */
    public boolean onUserEvents(int confInstType, boolean bPending, int eventType,
            @NonNull List<ConfUserEvent> userEvents) {
        return false;
    }
}
