/*
 * Helpers that treat a null list like an empty one.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ListUtils {

    public static boolean isEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The n-th element from the end (1 is the last), or null when the list is shorter. */
    @Nullable
    public static Object getFromEnd(@Nullable List<?> list, int n) {
        // For example, with [a, b, c], n 1 gives c and n 3 gives a, while n 0 or n 4 gives null.
        return list == null || n < 1 || n > list.size() ? null : list.get(list.size() - n);
    }
}
