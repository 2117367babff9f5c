package us.zoom.proguard;

/**
 * The meeting side's messenger instance, a CallbackContext like the team chat's.
 */
public interface MessengerInst extends CallbackContext {
}
