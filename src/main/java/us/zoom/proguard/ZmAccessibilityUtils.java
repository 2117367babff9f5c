/*
 * Reads the system AccessibilityManager to tell whether a screen reader is active, and speaks a
 * string resource through a view. isSpokenFeedbackOpen simply forwards to isSpokenFeedbackEnabled.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Screen reader helpers. The checks under two names are one.
 */
public class ZmAccessibilityUtils {

    /** A spoken-feedback service (a screen reader) is on. */
    public static boolean isSpokenFeedbackEnabled(@Nullable Context context) {
        // A null context yields no manager, so the check returns false instead of throwing.
        AccessibilityManager manager = context == null ? null
                : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility being enabled is not enough on its own; touch exploration must also be on.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static boolean isSpokenFeedbackOpen(@Nullable Context context) {
        return isSpokenFeedbackEnabled(context);
    }

    public static void announceForAccessibility(@Nullable View view, @StringRes int textId) {
        // A null view is ignored. The string is resolved with the view's own context.
        if (view != null) {
            view.announceForAccessibility(view.getContext().getString(textId));
        }
    }
}
