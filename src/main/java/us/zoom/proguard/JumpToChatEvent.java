/*
 * The event carries an int source, which listeners read from the public field.
 */
package us.zoom.proguard;

/**
 * EventBus event: the screen moved on to a full chat; the screens under it may close.
 */
public class JumpToChatEvent {
    public final int source;

    public JumpToChatEvent(int source) {
        this.source = source;
    }
}
