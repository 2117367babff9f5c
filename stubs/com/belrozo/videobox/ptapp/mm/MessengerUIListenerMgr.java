package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.IPullMessageListener;
import us.zoom.proguard.NewCallListener;

/**
 * Stand-in for the engine's registry of UI listeners: the screens that want the engine's results
 * (such as GIF search results), its message syncs and its new calls register here, and the engine
 * tells each of them. Each start of the engine has its own.
 */
public class MessengerUIListenerMgr {
    @Nullable
    private final ZoomMessenger messenger;
    @NonNull
    private final List<MessengerUIListener> listeners = new ArrayList<>();
    @NonNull
    private final List<IPullMessageListener> pullMessageListeners = new ArrayList<>();
    @NonNull
    private final List<NewCallListener> callListeners = new ArrayList<>();
    private long pullSequence;

    public MessengerUIListenerMgr(@Nullable ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** 0 connected, 2 connecting (no messenger or a bad connection). */
    public int getConnectionState() {
        return messenger != null && messenger.isConnectionGood() ? 0 : 2;
    }

    public void addListener(@NonNull MessengerUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull MessengerUIListener listener) {
        listeners.remove(listener);
    }

    public int getListenerCount() {
        return listeners.size();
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

    /** The messenger's messages changed on the server (one came in, one was edited): a pull brought them. */
    void onPullMessageFinished() {
        pullSequence++;
        for (IPullMessageListener listener : new ArrayList<>(pullMessageListeners)) {
            listener.onPullMessageFinished(true, pullSequence);
        }
    }

    /** A call or meeting started. */
    void onNewCallGenerate(@NonNull String callId, int protocol) {
        for (NewCallListener listener : new ArrayList<>(callListeners)) {
            listener.OnNewCallGenerate(callId, protocol);
        }
    }

    void onGiphyResult(int result, @NonNull String requestId, @NonNull List<String> giphyIds, @NonNull String keyword,
                       @Nullable String sessionId) {
        for (MessengerUIListener listener : new ArrayList<>(listeners)) {
            listener.Indicate_GetHotGiphyInfoResult(result, requestId, giphyIds, keyword, sessionId);
        }
    }

    /** What the engine tells a registered screen. */
    public interface MessengerUIListener {
        /** GIFs found for a search (keyword) or the hot ones (empty keyword); result 0 is success. */
        void Indicate_GetHotGiphyInfoResult(int result, @NonNull String requestId, @NonNull List<String> giphyIds,
                                            @NonNull String keyword, @Nullable String sessionId);
    }
}
