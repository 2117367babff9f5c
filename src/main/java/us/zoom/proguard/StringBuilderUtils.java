/*
 * Creates a StringBuilder that starts with a given text; newBuilder is an alias of create.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * String builders.
 */
public class StringBuilderUtils {

    @NonNull
    public static StringBuilder create(@Nullable String start) {
        // A null start gives an empty builder instead of the NullPointerException that the
        // StringBuilder constructor throws for a null String.
        return new StringBuilder(start == null ? "" : start);
    }

    @NonNull
    public static StringBuilder newBuilder(@Nullable String start) {
        return create(start);
    }
}
