/*
 * Shows the chat's legal notice as an alert with one OK button, choosing the text by the notice
 * type stored in the fragment's arguments. show first closes any notice of the same kind, which it
 * finds by a fragment tag made of the tag prefix plus the kind. So each kind has at most one
 * notice on screen, while notices of different kinds can be open together.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * The chat's legal notice: what the notice of the given type says (its subtype words it no
 * differently). One per kind of chat (3 is the meeting's) may be open.
 */
public class ChatLegalNoticeDialog extends DialogFragment {
    private static final String TAG = "ChatLegalNoticeDialog";
    private static final String ARG_TYPE = "type";

    public static void show(@NonNull FragmentManager manager, int kind, int type, int subtype) {
        ChatLegalNoticeDialog shown = find(manager, kind);
        if (shown != null) {
            // Dismissing with state loss lets the replacement go ahead even after the host has
            // saved its state.
            shown.dismissAllowingStateLoss();
        }
        ChatLegalNoticeDialog dialog = new ChatLegalNoticeDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        dialog.setArguments(args);
        // The tag ends with the kind, e.g. "ChatLegalNoticeDialog3" for kind 3, which is how find
        // locates it later.
        dialog.show(manager, TAG + kind);
    }

    @Nullable
    public static ChatLegalNoticeDialog find(@NonNull FragmentManager manager, int kind) {
        Fragment fragment = manager.findFragmentByTag(TAG + kind);
        // The instanceof check also yields null when no fragment has the tag.
        return fragment instanceof ChatLegalNoticeDialog ? (ChatLegalNoticeDialog) fragment : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] notices = getResources().getStringArray(R.array.zm_chat_legal_notices);
        int type = requireArguments().getInt(ARG_TYPE);
        // Type is 1-based and clamped to the array: with three notices, type 2 gives index 1, type
        // 0 gives index 0 (the first) and type 9 gives index 2 (the last).
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.zm_lbl_chat_legal_notice)
                .setMessage(notices[Math.max(0, Math.min(type, notices.length) - 1)])
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
