/*
 * Appends any number of values, in order and each in its string form, to a new StringBuilder.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Joins values into a text.
 */
public class StringFormatUtil {

    @NonNull
    public static StringBuilder build(@NonNull Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // append(Object) writes "null" for a null part, and no parts give an empty builder.
            builder.append(part);
        }
        return builder;
    }
}
