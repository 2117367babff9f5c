/*
 * Every overload ends in showToastWithOffset. It takes the application context, drops empty texts,
 * picks a long or short duration, applies a gravity when one is given, and shows the toast. The
 * other names pass zero offsets or no gravity, and the resource versions look the text up first.
 */
package us.zoom.proguard;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.libtools.ZmBaseApplication;

/**
 * Toasts on the application's context. A duration of Toast.LENGTH_LONG is a long toast, any other a
 * short one; a null gravity keeps the system's place.
 */
public class ToastUtil {

    public static void showToastWithOffset(@Nullable CharSequence text, int duration, @Nullable Integer gravity,
                                           int xOffset, int yOffset) {
        // The application context lets a toast show without an activity.
        Context context = ZmBaseApplication.getAppContext();
        if (context == null || StringUtil.isEmptyOrNull(text)) {
            return;
        }
        // Only the LENGTH_LONG constant gives a long toast; LENGTH_SHORT or a millisecond count
        // such as 3000 gives a short one.
        Toast toast = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != null) {
            // The offsets apply only together with a gravity; without one they are ignored.
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }

    public static void show(@Nullable CharSequence text, int duration, @Nullable Integer gravity, int xOffset,
                            int yOffset) {
        showToastWithOffset(text, duration, gravity, xOffset, yOffset);
    }

    public static void showToast(@Nullable CharSequence text, int duration) {
        showToastWithOffset(text, duration, null, 0, 0);
    }

    public static void show(@Nullable CharSequence text, int duration) {
        showToast(text, duration);
    }

    public static void showToast(@Nullable CharSequence text, int duration, int gravity) {
        showToastWithOffset(text, duration, gravity, 0, 0);
    }

    public static void showToastWithGravity(@Nullable CharSequence text, int duration, int gravity) {
        showToast(text, duration, gravity);
    }

    public static void showWithGravity(@Nullable CharSequence text, int duration, int gravity) {
        showToast(text, duration, gravity);
    }

    public static void showToastRes(@StringRes int textId, int duration) {
        Context context = ZmBaseApplication.getAppContext();
        if (context != null) {
            // getString throws Resources.NotFoundException for an unknown id, and no toast is
            // shown when there is no context.
            showToast(context.getString(textId), duration);
        }
    }

    public static void show(@StringRes int textId, int duration) {
        showToastRes(textId, duration);
    }
}
