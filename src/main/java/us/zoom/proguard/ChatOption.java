package us.zoom.proguard;

/**
 * The chat features one side (team chat or meeting) offers.
 */
public interface ChatOption {
    /** Chat is on: the side's messenger is there. */
    boolean isChatEnable();
}
