package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's registry of UI listeners: the screens that want the engine's results
 * (such as GIF search results) register here, and the engine tells each of them.
 */
public class MessengerUIListenerMgr {
    @Nullable
    private final ZoomMessenger messenger;
    @NonNull
    private final List<MessengerUIListener> listeners = new ArrayList<>();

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
