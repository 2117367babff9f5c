package com.belrozo.videobox.confapp.qa;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;

/**
 * Stand-in for the webinar Q&A service's participant: a user of the meeting as the Q&A service
 * sees them, offline once they have left.
 */
public class ZoomQABuddy {
    @NonNull
    private final CmmUser user;
    private final boolean offline;

    ZoomQABuddy(@NonNull CmmUser user, boolean offline) {
        this.user = user;
        this.offline = offline;
    }

    public boolean isOfflineUser() {
        return offline;
    }

    @Nullable
    public String getName() {
        return user.getScreenName();
    }

    @Nullable
    public String getJID() {
        return user.getJid();
    }

    public long getNodeID() {
        return user.getNodeId();
    }

    @Nullable
    public String getUserGUID() {
        return user.getUserGUID();
    }

    /** A webinar attendee rather than a host or panelist. */
    public boolean isAttendee() {
        return !user.isHost() && !user.isCoHost() && !user.isPanelist();
    }
}
