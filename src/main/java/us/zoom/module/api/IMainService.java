package us.zoom.module.api;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * The main module's services to other modules.
 */
public interface IMainService {
    /** The title row of a list dialog, with an optional subtitle under the title. */
    @NonNull
    View createListViewDialogTitleView(@NonNull ZMActivity activity, @Nullable CharSequence subtitle, @NonNull String title);
}
