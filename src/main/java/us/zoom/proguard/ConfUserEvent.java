/*
 * Wraps the node id of one user named in an engine user event. ConfUIListenerHelper builds one per
 * id of the engine's array.
 */
package us.zoom.proguard;

/**
 * One user of a conference user event (a join or a leave).
 */
public class ConfUserEvent {
    private final long userId;

    public ConfUserEvent(long userId) {
        this.userId = userId;
    }

    /** The user's node id. */
    public long getUserId() {
        return userId;
    }
}
