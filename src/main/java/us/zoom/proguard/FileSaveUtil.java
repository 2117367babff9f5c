/*
 * Reads the thread mode from the messenger of the given context, and falls back to the chat-flow
 * value 0 when that context has no messenger.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * The messenger's settings for how messages are kept.
 */
public class FileSaveUtil {

    /** How replies are kept: 0 in the chat's flow, 1 in their threads; 0 without a messenger. */
    public static int getThreadMode(@NonNull CallbackContext messengerInst) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        return zoomMessenger == null ? 0 : zoomMessenger.getThreadMode();
    }
}
