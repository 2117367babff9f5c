/*
 * Returns the current default locale on each call, so a change to it shows at once.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The locale texts are compared and sorted in.
 */
public class LocaleUtils {

    @NonNull
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
