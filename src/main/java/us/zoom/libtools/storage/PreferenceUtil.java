package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import us.zoom.libtools.ZmBaseApplication;

/**
 * The app's settings kept on the device.
 */
public class PreferenceUtil {

    public static boolean readBooleanValue(@NonNull String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void saveBooleanValue(@NonNull String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    @NonNull
    private static SharedPreferences preferences() {
        return ZmBaseApplication.getAppContext().getSharedPreferences("videobox", Context.MODE_PRIVATE);
    }
}
