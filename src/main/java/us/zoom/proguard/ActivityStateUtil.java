/*
 * Tells whether an activity exists and is neither finishing nor destroyed.
 */
package us.zoom.proguard;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Whether an activity can still show things.
 */
public class ActivityStateUtil {

    public static boolean isActivityReady(@Nullable Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActive(@Nullable Activity activity) {
        // Answers exactly as isActivityReady, so the two are interchangeable.
        return isActivityReady(activity);
    }
}
