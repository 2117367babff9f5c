/*
 * Tells a chat's compose bar whether that chat's files are kept outside the app. It reads the
 * group's file storage type from the current messenger on every call.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.CallbackContext;

/**
 * Where a compose bar's chat keeps its files.
 */
class FileStorageViewModel {
    @NonNull
    private final CallbackContext messengerInst;

    FileStorageViewModel(@NonNull CallbackContext messengerInst) {
        this.messengerInst = messengerInst;
    }

    /** The chat keeps its files with a third party. */
    boolean isExternalFileStorage(@Nullable String sessionId) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // Any storage type other than 0 counts as external; with no messenger the answer is false.
        return zoomMessenger != null && zoomMessenger.groupFileStorageType(sessionId) != 0;
    }

    boolean isThirdPartyStorage(@Nullable String sessionId) {
        // Gives the same answer as isExternalFileStorage.
        return isExternalFileStorage(sessionId);
    }
}
