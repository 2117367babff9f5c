package us.zoom.proguard;

/**
 * EventBus event: the chat opened from another chat closed; that one may close as well.
 */
public class DismissEvent {
}
