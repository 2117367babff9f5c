/*
 * Forwards pull-message and new-call listener registration to the messenger's listener manager,
 * through one shared instance. Each call looks the manager up again through MessengerProvider, so
 * adds and removes reach whichever manager is current at that moment. An add and its matching
 * remove reach the same manager only while that manager stays the same.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.MessengerUIListenerMgr;

/**
 * The team chat's listener hub: the screens' pull-message and new-call listeners, kept by the
 * running messenger's listener registry.
 */
public class MessengerUIListenerRegistry {
    private static final MessengerUIListenerRegistry instance = new MessengerUIListenerRegistry();

    @NonNull
    public static MessengerUIListenerRegistry getInstance() {
        return instance;
    }

    @NonNull
    private static MessengerUIListenerMgr listeners() {
        // Looked up on every call rather than kept in a field.
        return MessengerProvider.getInstance().getMessengerUIListenerMgr();
    }

    public void addPullMessageListener(@NonNull IPullMessageListener listener) {
        listeners().addPullMessageListener(listener);
    }

    public void removePullMessageListener(@NonNull IPullMessageListener listener) {
        listeners().removePullMessageListener(listener);
    }

    public void addCallListener(@NonNull NewCallListener listener) {
        listeners().addCallListener(listener);
    }

    public void removeCallListener(@NonNull NewCallListener listener) {
        listeners().removeCallListener(listener);
    }
}
