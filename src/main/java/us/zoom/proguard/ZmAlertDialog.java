/*
 * Gives AlertDialogBuilder.Builder a second name. The nested subclass adds nothing and only passes
 * the context on to its parent.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The meeting chat's name for AlertDialogBuilder.
 */
public class ZmAlertDialog {

    public static class Builder extends AlertDialogBuilder.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }
    }
}
