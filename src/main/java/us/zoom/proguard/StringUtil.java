/*
 * String helpers that accept null: emptiness, blankness, equality that treats null as empty,
 * trimming, removal of invisible characters, Unicode normalization and an email shape test.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * String checks and clean-ups. Each rule is written once; the other names call it.
 */
public class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("[^\\s@]+@[^\\s@]+\\.[^\\s@]+");
    /**
     * Covers U+200B to U+200F (zero-width space, the zero-width joiners and the left-to-right and
     * right-to-left marks), U+2060 (word joiner) and U+FEFF.
     */
    private static final Pattern INVISIBLE = Pattern.compile("[\\u200B-\\u200F\\u2060\\uFEFF]");

    public static boolean isEmptyOrNull(@Nullable CharSequence text) {
        // Only the length is checked, so " " does not count as empty.
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyOrNull(@Nullable String text) {
        return isEmptyOrNull((CharSequence) text);
    }

    public static boolean isEmpty(@Nullable String text) {
        return isEmptyOrNull(text);
    }

    public static boolean isEmptyText(@Nullable CharSequence text) {
        return isEmptyOrNull(text);
    }

    /** Null, empty or only white space. */
    public static boolean isBlankText(@Nullable CharSequence text) {
        // String.trim drops only characters up to U+0020, so a text made of non-breaking spaces
        // does not count as blank.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isBlank(@Nullable String text) {
        return isBlankText(text);
    }

    /** Equal texts; null equals null and the empty string. */
    public static boolean stringsEqual(@Nullable String a, @Nullable String b, boolean ignoreCase) {
        // Null is read as "", so stringsEqual(null, "", false) is true and stringsEqual(null, "a",
        // false) is false.
        String first = a == null ? "" : a;
        String second = b == null ? "" : b;
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        return stringsEqual(a, b, false);
    }

    public static boolean equals(@Nullable String a, @Nullable String b) {
        return stringsEqual(a, b, false);
    }

    public static boolean isSameStringIgnoreCase(@Nullable String a, @Nullable String b) {
        return stringsEqual(a, b, true);
    }

    /** Equal texts, both present. */
    public static boolean isSameStringStrict(@Nullable String a, @Nullable String b) {
        // Unlike isSameString, a null on either side gives false, even null against null.
        return a != null && a.equals(b);
    }

    public static String trimSpace(@Nullable String text) {
        // Null becomes "", so callers always get a non-null result.
        return text == null ? "" : text.trim();
    }

    public static String trim(@Nullable String text) {
        return trimSpace(text);
    }

    /** The text without zero-width and direction marks. */
    public static String removeInvisibleChars(@Nullable String text) {
        return text == null ? "" : INVISIBLE.matcher(text).replaceAll("");
    }

    /** The text in composed Unicode form without invisible characters, as the server stores it. */
    public static String normalize(@Nullable String text) {
        // Invisible characters are removed first and NFC composes after, so "e" followed by U+0301
        // becomes the single character "é".
        return Normalizer.normalize(removeInvisibleChars(text), Normalizer.Form.NFC);
    }

    public static boolean isValidEmail(@Nullable String text) {
        // A null text is never a valid email.
        return text != null && EMAIL.matcher(text).matches();
    }
}
