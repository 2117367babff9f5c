/*
 * Builds the text shown for a translated chat message: the translation, a line break, then the
 * label in its own colour. INSTANCE is the shared instance callers use.
 */
package us.zoom.proguard;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Texts of translated messages.
 */
public class TranslationUtils {
    public static final TranslationUtils INSTANCE = new TranslationUtils();

    /**
     * The translated text followed, on a line of its own, by the "show original" label in the
     * label colour. The session and message name the message it belongs to.
     */
    @NonNull
    public CharSequence buildShowOriginalText(@Nullable CharSequence translatedText, @NonNull String label,
            @ColorInt int color, @Nullable String sessionId, @Nullable String messageId) {
        // A null translation becomes empty, so the result then starts with the line break.
        // Example: "Hola" plus '\n' is 5 characters long.
        SpannableStringBuilder text = new SpannableStringBuilder(translatedText == null ? "" : translatedText).append('\n');
        int start = text.length();
        // With "Hola", start is 5 and a 13-character label ends at 18, so only indices 5 to 18 are
        // coloured. EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge uncoloured.
        text.append(label).setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
