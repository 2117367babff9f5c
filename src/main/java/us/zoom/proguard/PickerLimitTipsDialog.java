/*
 * Shows a one-button AlertDialog whose text comes from either a plain string or a string resource.
 * Both are kept in the fragment's arguments, so the dialog can be rebuilt from them after
 * re-creation.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import us.zoom.videomeetings.R;

/**
 * A short notice with an OK button: that too many files were picked, or another tip.
 */
public class PickerLimitTipsDialog extends DialogFragment {

    @NonNull
    public static PickerLimitTipsDialog newInstance(@NonNull String message) {
        PickerLimitTipsDialog dialog = new PickerLimitTipsDialog();
        Bundle args = new Bundle();
        // This factory leaves cancelability at the DialogFragment default, which is cancelable.
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    /** The notice of a string resource; cancelable: back or a tap outside also closes it. */
    @NonNull
    public static PickerLimitTipsDialog newInstance(@StringRes int messageRes, boolean cancelable) {
        PickerLimitTipsDialog dialog = new PickerLimitTipsDialog();
        Bundle args = new Bundle();
        args.putInt("messageRes", messageRes);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A messageRes key wins over message; each factory sets only one of the two, so exactly
        // one is present. The OK button has no listener and just closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().containsKey("messageRes")
                        ? getString(requireArguments().getInt("messageRes")) : requireArguments().getString("message"))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
