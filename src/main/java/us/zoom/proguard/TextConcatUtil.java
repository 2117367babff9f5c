/*
 * Starts a StringBuilder from two texts, in order.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Joins texts into a builder that takes more.
 */
public class TextConcatUtil {

    @NonNull
    public static StringBuilder concat(@Nullable String first, @Nullable String second) {
        // append writes "null" for a null text, so concat(null, "x") holds "nullx".
        return new StringBuilder().append(first).append(second);
    }
}
