/*
 * Extends MessageActionHelper for one chat, tied to the shared MessengerProvider, and answers
 * call-state changes by redrawing that chat's thread list.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.util.MessageActionHelper;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

/**
 * The team chat's message state for one chat's list, shown in the host's view.
 */
public class ThreadsMessageActionHelper extends MessageActionHelper {
    @Nullable
    private final MMThreadsRecyclerView threadsRecyclerView;
    @NonNull
    private final Fragment host;

    public ThreadsMessageActionHelper(@Nullable String sessionId, @Nullable MMThreadsRecyclerView threadsRecyclerView,
            @NonNull Fragment host) {
        super(sessionId, MessengerProvider.getInstance());
        this.threadsRecyclerView = threadsRecyclerView;
        this.host = host;
    }

    /** The list is drawn again (the welcome row offers a meeting or an invitation by the call state). */
    @Override
    public void refreshCallState() {
        // The redraw is skipped when there is no list, when the list has no adapter yet, or when
        // the host's view is gone, as after onDestroyView.
        if (threadsRecyclerView != null && threadsRecyclerView.getAdapter() != null && host.getView() != null) {
            // This rebinds every row, not only the ones that changed.
            threadsRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
