/*
 * Bundles what an attachment's menu needs into one value that is set once: the message, the
 * attachment file and the activity showing them.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMZoomFile;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * Where an attachment's menu comes from.
 */
public class FileMenuProvider {

    /** The attachment, its message and the screen's activity. */
    public static class Args {
        /**
         * The fields are package-private and final, so only code in this package reads them, and
         * only the constructor sets them.
         */
        @NonNull
        final MMMessageItem messageItem;
        @NonNull
        final ZMActivity activity;
        @NonNull
        final MMZoomFile zoomFile;

        public Args(@NonNull MMMessageItem messageItem, @NonNull ZMActivity activity, @NonNull MMZoomFile zoomFile) {
            this.messageItem = messageItem;
            this.activity = activity;
            this.zoomFile = zoomFile;
        }
    }
}
