/*
 * Receives whether a pull succeeded, along with the pull's sequenceId.
 */
package us.zoom.proguard;

/**
 * Told when the messenger finished pulling a chat's messages from the server.
 */
public interface IPullMessageListener {
    void onPullMessageFinished(boolean success, long sequenceId);
}
