package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Starts string builders.
 */
public class StringBuilderUtils {

    @NonNull
    public static StringBuilder create(@NonNull String start) {
        return new StringBuilder(start);
    }
}
