package us.zoom.core.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A UI action deferred until its screen part can take it; optionally named, so that a newer action
 * of the same name can replace a pending one.
 */
public abstract class EventAction {
    @Nullable
    private final String name;

    public EventAction() {
        this(null);
    }

    public EventAction(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public abstract void run(@NonNull IUIElement target);
}
