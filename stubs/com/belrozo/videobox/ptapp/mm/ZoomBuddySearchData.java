package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Stand-in for the engine's directory search result: the search's key and the people found.
 */
public class ZoomBuddySearchData {
    @NonNull
    private final SearchKey searchKey;
    @NonNull
    private final List<ZoomBuddy> buddies;

    ZoomBuddySearchData(@NonNull String key, @NonNull List<ZoomBuddy> buddies) {
        this.searchKey = new SearchKey(key);
        this.buddies = buddies;
    }

    @NonNull
    public SearchKey getSearchKey() {
        return searchKey;
    }

    public int getBuddyCount() {
        return buddies.size();
    }

    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        return index >= 0 && index < buddies.size() ? buddies.get(index) : null;
    }

    /** What was searched for. */
    public static class SearchKey {
        @NonNull
        private final String key;

        SearchKey(@NonNull String key) {
            this.key = key;
        }

        @NonNull
        public String getKey() {
            return key;
        }
    }
}
