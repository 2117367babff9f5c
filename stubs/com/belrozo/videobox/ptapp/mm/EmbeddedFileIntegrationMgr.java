package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's link to third-party file storage: it fetches and caches the storage
 * folder ("root node") a group keeps its files in, as the group's data names it.
 */
public class EmbeddedFileIntegrationMgr {
    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final Map<String, String> rootCache = new HashMap<>();

    EmbeddedFileIntegrationMgr(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** The storage root fetched before, or null. */
    @Nullable
    public String getRootNodeInfoFromCache(@Nullable String sessionId) {
        return rootCache.get(sessionId);
    }

    /** Fetches the storage root of a group's third-party storage; false when it has none. */
    public boolean getRootNodeInfo(@Nullable String sessionId) {
        ZoomGroup group = messenger.getGroupById(sessionId);
        String root = group == null ? null : group.getFileStorageRoot();
        if (root == null) {
            return false;
        }
        rootCache.put(sessionId, root);
        return true;
    }
}
