/*
 * Shows a long toast of a text through ToastUtil.
 */
package us.zoom.proguard;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * A short notice over the screen whose fragments the manager holds.
 */
public class ToastHelper {

    public static void show(@NonNull FragmentManager fragmentManager, @Nullable String text) {
        // A null or empty text shows nothing, because ToastUtil checks it first.
        ToastUtil.showToast(text, Toast.LENGTH_LONG);
    }
}
