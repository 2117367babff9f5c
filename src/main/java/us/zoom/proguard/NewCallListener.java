/*
 * Callback interface with one method taking the new call's id and protocol.
 */
package us.zoom.proguard;

/**
 * Told when a call or meeting is started.
 */
public interface NewCallListener {
    void OnNewCallGenerate(String callID, int protocol);
}
