/*
 * Builds and shows AlertDialogs in one step for the chat screens. The alert helpers all route to
 * showAlert, while the other dialogs are built directly. No dialog object is returned, so callers
 * cannot dismiss them later.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Alert dialogs on a ZMActivity.
 */
public class DialogUtil {

    /**
     * A message alert with no title.
     */
    public static void showMessage(@NonNull Activity activity, @Nullable String message) {
        showAlert(activity, null, message);
    }

    /** Shows a message with an OK button; nothing without an activity. */
    public static void showAlert(@Nullable Activity activity, @Nullable String title, @Nullable String message) {
        // A null or finishing activity shows nothing, since a dialog shown on a closing activity
        // would lose its window.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.zm_btn_ok, null).show();
        }
    }

    /**
     * The same as showAlert, with the title.
     */
    public static void showMessageDialog(@Nullable Activity activity, @Nullable String title, @Nullable String message) {
        showAlert(activity, title, message);
    }

    /** Shows a two-button dialog whose buttons take buttonColor. */
    public static void showDialog(@NonNull ZMActivity activity, @Nullable String title, @Nullable String message,
                                  @StringRes int positive, @StringRes int negative, boolean cancelable,
                                  @Nullable DialogInterface.OnClickListener onPositive,
                                  @Nullable DialogInterface.OnClickListener onNegative,
                                  @Nullable DialogInterface.OnShowListener onShow, @ColorInt int buttonColor) {
        // Unlike showAlert, this and the methods below do not check whether the activity is
        // finishing.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .setCancelable(cancelable)
                .create();
        // The buttons only exist once the dialog is shown, so their colour is set in the show
        // listener; the caller's onShow runs after the colouring, so it sees the final colours.
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonColor);
            if (onShow != null) {
                onShow.onShow(d);
            }
        });
        dialog.show();
    }

    /** A two-button dialog in the theme's button colour. */
    public static void showConfirmDialog(@NonNull ZMActivity activity, @Nullable String title, @Nullable String message,
                                         @StringRes int positive, @StringRes int negative, boolean cancelable,
                                         @Nullable DialogInterface.OnClickListener onPositive,
                                         @Nullable DialogInterface.OnClickListener onNegative) {
        // Without a show listener, the buttons keep the theme's colour.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative).setCancelable(cancelable).show();
    }

    /** A one-button dialog. */
    public static void showSimpleDialog(@NonNull ZMActivity activity, @Nullable String title, @Nullable String message,
                                        @StringRes int positive, boolean cancelable,
                                        @Nullable DialogInterface.OnClickListener onPositive) {
        // There is no negative button, so the user leaves only through that button or by
        // cancelling, when cancelable allows it.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(positive, onPositive)
                .setCancelable(cancelable).show();
    }

}
