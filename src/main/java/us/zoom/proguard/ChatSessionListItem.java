/*
 * Builds a small immutable summary of a chat session for the recent list, or returns null when the
 * chat's buddy or group is unknown. The time is the last message's server time, or, when there is
 * no message, the time the chat was last opened from a search.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * A chat of the recent list: its id, whether it is a group's, and when it last saw activity.
 */
public class ChatSessionListItem {
    @NonNull
    private final String sessionId;
    private final boolean group;
    /** The time of the last message, or else of the last time the chat was opened from a search. */
    final long timeStamp;

    private ChatSessionListItem(@NonNull String sessionId, boolean group, long timeStamp) {
        this.sessionId = sessionId;
        this.group = group;
        this.timeStamp = timeStamp;
    }

    /** The chat's item; null when the messenger knows neither its buddy nor its group. */
    @Nullable
    public static ChatSessionListItem fromSession(@NonNull ZoomChatSession session, @NonNull ZoomMessenger zoomMessenger,
            @NonNull Context context, boolean inFolder, @NonNull CallbackContext messengerInst,
            @NonNull INavContext navContext) {
        // A group session is checked against its group and a one-to-one session against its buddy;
        // only the matching lookup decides.
        if (session.isGroup() ? session.getSessionGroup() == null : session.getSessionBuddy() == null) {
            return null;
        }
        ZoomMessage last = session.getLastMessage();
        // Example: a chat with messages uses the newest message's server time, while a chat never
        // written in but opened from search uses that open time.
        long time = last != null ? last.getServerSideTime() : session.getLastSearchAndOpenSessionTime();
        return new ChatSessionListItem(session.getSessionId(), session.isGroup(), time);
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return group;
    }
}
