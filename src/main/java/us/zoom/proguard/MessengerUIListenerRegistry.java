package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * The team chat's listener hub: the screens' pull-message and new-call listeners, and the
 * messenger's connection state.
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

    /** 0 connected, 2 connecting (no messenger yet or a bad connection). */
    public int getConnectionState() {
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.isConnectionGood() ? 0 : 2;
    }
}
