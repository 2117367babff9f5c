/*
 * Adds a linear search over the inherited items list to the base recycler adapter. It returns the
 * first matching item and its index as a small immutable result.
 */
package us.zoom.uicommon.widget.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Predicate;

import us.zoom.proguard.BaseRecyclerViewAdapter;

/**
 * A list adapter that finds its rows by a condition on their items.
 */
public abstract class ZMQuickSearchAdapter<T> extends BaseRecyclerViewAdapter<T> {

    protected ZMQuickSearchAdapter(@NonNull Context context) {
        super(context);
    }

    /** The first row whose item meets the condition, or null. */
    @Nullable
    public SearchResult findItem(@NonNull Predicate<T> condition) {
        // Scans from the front, so with duplicates the lowest index wins; an empty list gives
        // null. The position stays valid only until the list changes.
        for (int i = 0; i < items.size(); i++) {
            if (condition.test(items.get(i))) {
                return new SearchResult(items.get(i), i);
            }
        }
        return null;
    }

    /** A row found: its item and position. */
    public static class SearchResult {
        /**
         * The item is typed as Object, so callers cast it back to the adapter's item type.
         */
        @NonNull
        private final Object item;
        private final int position;

        SearchResult(@NonNull Object item, int position) {
            this.item = item;
            this.position = position;
        }

        @NonNull
        public Object getItem() {
            return item;
        }

        public int getPosition() {
            return position;
        }
    }
}
