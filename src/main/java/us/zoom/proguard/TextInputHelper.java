/*
 * Keeps a send-support flag, set by setSupportsSend or its alias refresh, and decides statically
 * whether the attachment panel is enabled from the messenger's file-transfer setting.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Whether the compose bar's attachment panel is offered.
 */
public class TextInputHelper {
    private boolean supportsSend;

    public void setSupportsSend(boolean supportsSend) {
        this.supportsSend = supportsSend;
    }

    /** The meeting compose bar's name for setSupportsSend. */
    public void refresh(boolean supportsSend) {
        setSupportsSend(supportsSend);
    }

    /** The panel is offered where files may be sent. */
    public static boolean isPanelEnabled(@NonNull CallbackContext messengerInst) {
        return !messengerInst.isFileTransferDisabled();
    }
}
