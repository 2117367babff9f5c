/*
 * Shows or hides the soft keyboard for a view through the activity's input method manager. Both do
 * nothing when the activity or the view is null, and the methods with soft in their names only
 * forward.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

    public static void showKeyboard(@Nullable Activity activity, @Nullable View view) {
        if (activity != null && view != null) {
            // The view takes focus first, since the input method serves the focused view;
            // SHOW_IMPLICIT marks the request as one the user did not make.
            view.requestFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(@Nullable Activity activity, @Nullable View view) {
        if (activity != null && view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(@Nullable Activity activity, @Nullable View view) {
        showKeyboard(activity, view);
    }

    public static void hideSoftKeyboard(@Nullable Activity activity, @Nullable View view) {
        hideKeyboard(activity, view);
    }
}
