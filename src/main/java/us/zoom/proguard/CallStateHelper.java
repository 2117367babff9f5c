/*
 * Reads the call status straight from ZmPTApp without changing it.
 */
package us.zoom.proguard;

import com.belrozo.videobox.ptapp.ZmPTApp;

/**
 * The state of the call or meeting the app is in.
 */
public class CallStateHelper {

    /** 0 no call, 2 in a meeting. */
    public static int getCallStatus() {
        return ZmPTApp.getInstance().getCallStatus();
    }
}
