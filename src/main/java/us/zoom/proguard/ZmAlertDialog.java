package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialogs.
 */
public class ZmAlertDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }
    }
}
