/*
 * Writes members' names into a TextView as a comma-separated title, optionally truncated at the
 * end.
 */
package us.zoom.proguard;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.List;

/**
 * The title of a group chat without a name of its own: its members' names.
 */
public class MucNameFormatter {

    /** Shows the first count names, joined by ", ", ending with "…" when the view cuts them. */
    public static void showMucNames(@NonNull IMProtos.MucNameList names, int count, @NonNull TextView view,
            @NonNull List<?> members, boolean ellipsize, @Nullable String suffix) {
        // Joins each member's toString, with count clamped to the list size. For example, members
        // A, B, C with count 2 and suffix " (3)" show "A, B (3)".
        view.setText(TextUtils.join(", ", members.subList(0, Math.min(count, members.size()))) + (suffix == null ? "" : suffix));
        view.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }
}
