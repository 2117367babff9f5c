/*
 * Supplies the main module's dialog title view: a single TextView built in code, with the title on
 * the first line and, when given, the subtitle on a second.
 */
package com.belrozo.videobox;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.module.api.IMainService;
import us.zoom.uicommon.activity.ZMActivity;

/**
 * The main module's services.
 */
public class MainService implements IMainService {

    @NonNull
    @Override
    public View createListViewDialogTitleView(@NonNull ZMActivity activity, @Nullable CharSequence subtitle,
                                              @NonNull String title) {
        TextView view = new TextView(activity);
        view.setText(subtitle == null ? title : title + "\n" + subtitle);
        view.setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Title);
        // 16dp converted to pixels. For example, density 2.0 gives 32px on the left, top and
        // right, and 16px at the bottom.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding / 2);
        return view;
    }
}
