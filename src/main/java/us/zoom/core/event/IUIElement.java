package us.zoom.core.event;

/**
 * A screen part that deferred UI actions (EventAction) run on.
 */
public interface IUIElement {
}
