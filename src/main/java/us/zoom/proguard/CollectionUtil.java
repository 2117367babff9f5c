/*
 * Static helpers that treat null the same as empty, and one that maps a classification colour name
 * to a colour resource.
 */
package us.zoom.proguard;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import us.zoom.videomeetings.R;

/**
 * Null-safe collection checks, and the colours of chats' classification labels.
 */
public class CollectionUtil {

    /** The colour of a chat's classification label (green, orange or red; grey for any other). */
    @ColorRes
    public static int getColorRes(@Nullable String color, boolean background) {
        // Matching is exact and case-sensitive, so "Green" or null falls through to grey.
        if ("green".equals(color)) {
            return R.color.zm_classification_green;
        } else if ("orange".equals(color)) {
            return R.color.zm_classification_orange;
        } else if ("red".equals(color)) {
            return R.color.zm_classification_red;
        }
        return R.color.zm_classification_gray;
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A null list holds nothing, so the answer is false for any item, including null; otherwise
     * List.contains decides by equals.
     */
    public static boolean isInList(@Nullable List<?> list, @Nullable Object item) {
        return list != null && list.contains(item);
    }

    /**
     * Gives the same answer as isInList under another name.
     */
    public static boolean contains(@Nullable List<?> list, @Nullable Object item) {
        return isInList(list, item);
    }
}
