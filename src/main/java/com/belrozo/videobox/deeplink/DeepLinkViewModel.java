/*
 * Answers a chat screen's questions about shared chat links by asking the messenger that the
 * CallbackContext currently returns. It keeps no state beyond the navigator and that context. Both
 * queries report false when there is no messenger.
 */
package com.belrozo.videobox.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ChatNavigator;

/**
 * Shared chat links: whether they are on, and the requests to join the chat a link points to.
 */
public class DeepLinkViewModel extends ViewModel {
    @NonNull
    private final ChatNavigator navigator;
    @NonNull
    private final CallbackContext messengerInst;

    /**
     * Built through DeepLinkViewModelFactory, because a default ViewModel factory only calls
     * no-argument constructors.
     */
    public DeepLinkViewModel(@NonNull ChatNavigator navigator, @NonNull CallbackContext messengerInst) {
        this.navigator = navigator;
        this.messengerInst = messengerInst;
    }

    /** The view model holds no listener of the messenger, so there is nothing to start or stop. */
    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isDeepLinkEnabled() {
        // The messenger is fetched on each call rather than held, so a messenger that appears or
        // goes away later is seen here.
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.isDeepLinkEnabled();
    }

    /** Asks to join the chat of a shared link; requestId tells this request from any other. */
    public boolean sendRequestToJoin(@NonNull String requestId, @Nullable String sessionId, @Nullable String linkId) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // Returns false without sending when there is no messenger; otherwise it returns the
        // messenger's own result.
        return zoomMessenger != null && zoomMessenger.sendRequestToJoin(requestId, sessionId, linkId);
    }
}
