/*
 * Base of a deferred UI action: subclasses implement run() against the target element, and the
 * name only labels the action.
 */
package us.zoom.core.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A UI action to run on a screen part once it can take it (see EventTaskManager).
 */
public abstract class EventAction {
    /** What the action is, for the log. */
    @Nullable
    public final String name;

    public EventAction() {
        this(null);
    }

    public EventAction(@Nullable String name) {
        this.name = name;
    }

    public abstract void run(@NonNull IUIElement target);
}
