package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection checks.
 */
public class CollectionUtil {

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isInList(@Nullable List<?> list, @Nullable Object item) {
        return list != null && list.contains(item);
    }

    public static boolean contains(@Nullable List<?> list, @Nullable Object item) {
        return isInList(list, item);
    }
}
