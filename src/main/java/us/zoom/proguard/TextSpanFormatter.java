/*
 * Shortens a text to a number of characters through one shared instance, and can mark the cut with
 * an ellipsis.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Cuts texts to a length for one-line display.
 */
public class TextSpanFormatter {
    private static final TextSpanFormatter instance = new TextSpanFormatter();

    @NonNull
    public static TextSpanFormatter getInstance() {
        return instance;
    }

    /** The first {@code length} characters of the text, with an ellipsis when cut and wanted. */
    @Nullable
    public CharSequence format(int length, @Nullable CharSequence text, boolean ellipsis) {
        // Null, and any text that fits, comes back as it is. With length 5, "Hello" is unchanged,
        // while "Hello world" gives "Hello…" with the ellipsis or "Hello" without it.
        if (text == null || text.length() <= length) {
            return text;
        }
        // Adding the ellipsis makes a plain String, so any spans the text had are lost. A negative
        // length reaches subSequence and throws.
        return ellipsis ? text.subSequence(0, length) + "\u2026" : text.subSequence(0, length);
    }
}
