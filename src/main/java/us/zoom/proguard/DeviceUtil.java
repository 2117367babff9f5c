/*
 * Reads the device's screen class and orientation from the context's current resource
 * configuration.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

/**
 * The kind and orientation of the device's screen.
 */
public class DeviceUtil {

    public static boolean isTablet(@Nullable Context context) {
        // Uses the smallest width, so the answer does not change on rotation. Example: smallest
        // width 600dp gives a tablet, 599dp does not; a null context counts as not a tablet.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPortrait(@Nullable Context context) {
        // Anything not landscape counts as portrait, including an undefined orientation, and a
        // null context also gives portrait.
        return context == null
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
