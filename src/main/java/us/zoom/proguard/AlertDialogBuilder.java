/*
 * Holds a builder for alert dialogs that behaves as the AndroidX AlertDialog.Builder.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialogs.
 */
public class AlertDialogBuilder {

    /** Builds an alert dialog in the app's style. */
    public static class Builder extends AlertDialog.Builder {
        public Builder(@NonNull Context context) {
            // Only the context is passed on, and nothing is added to the parent builder.
            super(context);
        }
    }
}
