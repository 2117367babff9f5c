package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * The team chat's messenger instance.
 */
public class MessengerProvider implements CallbackContext {
    private static final MessengerProvider instance = new MessengerProvider();

    @NonNull
    public static MessengerProvider getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public ZoomMessenger getZoomMessenger() {
        return ZmPTApp.getInstance().getZoomMessenger();
    }

    /** Replies in threads are turned off for the account. */
    public boolean isReplyDisabled() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.isReplyDisabled();
    }

    @NonNull
    public MessengerUIListenerRegistry getMessengerUIListenerMgr() {
        return MessengerUIListenerRegistry.getInstance();
    }
}
