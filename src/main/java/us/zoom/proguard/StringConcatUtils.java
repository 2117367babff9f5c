/*
 * Appends a long's decimal digits to a text: ("id", 42) gives "id42", and ("n", -5) gives "n-5".
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Joins a text and a number.
 */
public class StringConcatUtils {

    @NonNull
    public static String concat(@NonNull String text, long number) {
        return text + number;
    }
}
