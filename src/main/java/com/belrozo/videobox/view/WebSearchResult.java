package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;

import java.io.Serializable;
import java.util.LinkedHashSet;

/**
 * The last directory search's result: its key and the ids of the contacts found, in order (kept in the
 * screen's saved state, so only the ids).
 */
public class WebSearchResult implements Serializable {
    @Nullable
    private String key;
    @NonNull
    private final LinkedHashSet<String> jids = new LinkedHashSet<>();

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @NonNull
    public Iterable<String> getJids() {
        return jids;
    }

    public void putItem(@NonNull String jid, @NonNull ZmBuddyMetaInfo item) {
        jids.add(jid);
    }
}
