package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * The persistent meeting of a group chat.
 */
public class PersistentMeetingInfo {
    @Nullable
    private final Integer meetingType;

    public PersistentMeetingInfo(@Nullable Integer meetingType) {
        this.meetingType = meetingType;
    }

    /** The kind of meeting; null when the server gave none. */
    @Nullable
    public Integer getMeetingType() {
        return meetingType;
    }
}
