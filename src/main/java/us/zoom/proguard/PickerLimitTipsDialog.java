package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import us.zoom.videomeetings.R;

/**
 * Tells that too many files were picked.
 */
public class PickerLimitTipsDialog extends DialogFragment {

    @NonNull
    public static PickerLimitTipsDialog newInstance(@NonNull String message) {
        PickerLimitTipsDialog dialog = new PickerLimitTipsDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
