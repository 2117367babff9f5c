/*
 * Wraps the messenger instance handed in by its owner and answers for a compose bar. Each call
 * asks that instance for its current messenger again, so an absent messenger yields false or does
 * nothing rather than failing.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.CallbackContext;

/**
 * The chat a compose bar belongs to: whether it can take files now, and the slash commands sent to
 * its bots.
 */
class ThreadsViewModel {
    @NonNull
    private final CallbackContext messengerInst;

    ThreadsViewModel(@NonNull CallbackContext messengerInst) {
        this.messengerInst = messengerInst;
    }

    /** The chat is connected to its server. */
    boolean isThreadReady() {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.isConnectionGood();
    }

    /** Sends a slash command to the chat's bot (jid, when the command is tagged with one). */
    void sendCommand(@Nullable String jid, @Nullable String sessionId, @NonNull String text) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // A null messenger, or an id with no session, drops the command without any sign to the
        // caller.
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.getSessionById(sessionId);
        if (session != null) {
            session.sendAddonCommand(text, jid);
        }
    }
}
