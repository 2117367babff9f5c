/*
 * Reads and writes boolean settings in one private preferences file, reached through the
 * application context. Without that context, reads give the default and writes are dropped.
 */
package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.libtools.ZmBaseApplication;

/**
 * The app's saved settings (shared preferences).
 */
public class PreferenceUtil {

    @Nullable
    private static SharedPreferences preferences() {
        Context context = ZmBaseApplication.getAppContext();
        // The context is null before the application's onCreate, so callers that early get no
        // preferences.
        return context == null ? null : context.getSharedPreferences("videobox", Context.MODE_PRIVATE);
    }

    public static boolean readBooleanValue(@NonNull String key, boolean defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public static void saveBooleanValue(@NonNull String key, boolean value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after this sees the new value.
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
