package us.zoom.proguard;

/**
 * Tells whether the soft keyboard is open, and its height.
 */
public interface KeyboardDetector {
    boolean isKeyboardOpen();

    int getKeyboardHeight();
}
