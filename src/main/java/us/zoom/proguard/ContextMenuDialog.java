/*
 * A bottom-sheet menu whose entries come from a BaseShortcutAdapter, listed under an optional
 * title view. The Builder writes the title and adapter straight into one dialog instance and wires
 * the adapter's click listener to dismiss it. onCreateDialog then lays those out in a vertical
 * LinearLayout. The fields live only in memory, so the dialog depends on having been built through
 * the Builder in the same process.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A menu shown as a list at the bottom of the screen, under a title; picking an entry closes it.
 */
public class ContextMenuDialog extends DialogFragment {
    /**
     * Added above the list as given, so the caller must not give a view that already has a parent.
     */
    @Nullable
    private View titleView;
    @Nullable
    private BaseShortcutAdapter<?> adapter;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        // A dialog restored by the fragment manager is a fresh instance without an adapter. It is
        // dismissed with state loss allowed, because this can run while state is being restored,
        // and an empty sheet is still returned since this method must return a dialog.
        if (adapter == null) {
            dismissAllowingStateLoss();
            return dialog;
        }
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Without a title view the list starts at the top of the sheet.
        if (titleView != null) {
            content.addView(titleView);
        }
        RecyclerView list = new RecyclerView(requireContext());
        // A vertical linear layout manager shows the entries one under another, in adapter order.
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        content.addView(list);
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * The class name is the fragment tag, so every menu of this class shares one tag in the
     * fragment manager.
     */
    public void show(@NonNull FragmentManager fragmentManager) {
        show(fragmentManager, ContextMenuDialog.class.getName());
    }

    /** Builds the menu. */
    public static class Builder {
        /**
         * Each Builder owns exactly one dialog; create returns that same instance every time.
         */
        private final ContextMenuDialog dialog = new ContextMenuDialog();

        public Builder(@NonNull Context context) {
        }

        @NonNull
        public Builder setTitleView(@Nullable View titleView) {
            dialog.titleView = titleView;
            return this;
        }

        /** The entries, and who is told which one is picked. */
        @NonNull
        public Builder setAdapter(@NonNull BaseShortcutAdapter<?> adapter, @NonNull OnContextMenuClickListener listener) {
            dialog.adapter = adapter;
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // dialog opens it after this one is closed. The lambda keeps the dialog referenced for
            // as long as the adapter lives.
            adapter.setOnItemClickListener((view, which) -> {
                dialog.dismiss();
                listener.onContextMenuClick(view, which);
            });
            return this;
        }

        /**
         * Returns the dialog without showing it; the caller calls show.
         */
        @NonNull
        public ContextMenuDialog create() {
            return dialog;
        }
    }

    /**
     * Behaves exactly like Builder, adding nothing to it.
     */
    public static class BottomListDialogBuilder extends Builder {
        public BottomListDialogBuilder(@NonNull Context context) {
            super(context);
        }
    }
}
