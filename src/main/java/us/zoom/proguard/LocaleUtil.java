/*
 * Returns the current default locale on each call; nothing is cached.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The app's locale.
 */
public class LocaleUtil {

    @NonNull
    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
