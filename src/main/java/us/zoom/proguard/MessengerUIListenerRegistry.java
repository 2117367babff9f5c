package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The team chat's listener hub: the screens' pull-message and new-call listeners.
 */
public class MessengerUIListenerRegistry {
    private static final MessengerUIListenerRegistry instance = new MessengerUIListenerRegistry();
    @NonNull
    private final List<IPullMessageListener> pullMessageListeners = new ArrayList<>();
    @NonNull
    private final List<NewCallListener> callListeners = new ArrayList<>();

    @NonNull
    public static MessengerUIListenerRegistry getInstance() {
        return instance;
    }

    public void addPullMessageListener(@NonNull IPullMessageListener listener) {
        pullMessageListeners.add(listener);
    }

    public void removePullMessageListener(@NonNull IPullMessageListener listener) {
        pullMessageListeners.remove(listener);
    }

    public void addCallListener(@NonNull NewCallListener listener) {
        callListeners.add(listener);
    }

    public void removeCallListener(@NonNull NewCallListener listener) {
        callListeners.remove(listener);
    }

    /** Tells the call listeners that a call or meeting started. */
    public void onNewCallGenerate(@NonNull String callId, int protocol) {
        for (NewCallListener listener : new ArrayList<>(callListeners)) {
            listener.OnNewCallGenerate(callId, protocol);
        }
    }
}
