/*
 * Callback that receives the view clicked and which entry was picked.
 */
package us.zoom.proguard;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Told which entry of a menu was picked.
 */
public interface OnContextMenuClickListener {
    void onContextMenuClick(@NonNull View view, int which);
}
