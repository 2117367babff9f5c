package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The last directory search's result: its key and the contacts found, in order.
 */
public class WebSearchResult implements Serializable {
    @Nullable
    private String key;
    @NonNull
    private final LinkedHashMap<String, ZmBuddyMetaInfo> items = new LinkedHashMap<>();

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @NonNull
    public Iterable<String> getJids() {
        return items.keySet();
    }

    public void putItem(@NonNull String jid, @NonNull ZmBuddyMetaInfo item) {
        items.put(jid, item);
    }
}
