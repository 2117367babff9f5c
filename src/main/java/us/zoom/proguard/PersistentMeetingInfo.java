/*
 * Immutable holder for a group chat's persistent meeting. Its kind and times may be null, so
 * callers must check them before use.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * The persistent meeting of a group chat: its kind, and when it is held (times in seconds).
 */
public class PersistentMeetingInfo {
    @Nullable
    private final Integer meetingType;
    @Nullable
    private final Long startTime;
    @Nullable
    private final Long endTime;
    private final boolean noFixedTime;
    /**
     * Stored apart from the times; nothing here ties started to a set start time or to hasMeeting.
     */
    private final boolean started;

    public PersistentMeetingInfo(@Nullable Integer meetingType, @Nullable Long startTime, @Nullable Long endTime,
            boolean noFixedTime, boolean started) {
        this.meetingType = meetingType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.noFixedTime = noFixedTime;
        this.started = started;
    }

    /** The kind of meeting; null when the server gave none. */
    @Nullable
    public Integer getMeetingType() {
        return meetingType;
    }

    /** A meeting is set: at a time, or at none fixed. */
    public boolean hasMeeting() {
        // The end time plays no part here: a start time with no end counts as a meeting, while no
        // start time with noFixedTime false means there is none.
        return startTime != null || noFixedTime;
    }

    @Nullable
    public Long getStartTime() {
        return startTime;
    }

    @Nullable
    public Long getEndTime() {
        return endTime;
    }

    public boolean isNoFixedTime() {
        return noFixedTime;
    }

    /** The meeting is on now. */
    public boolean isStarted() {
        return started;
    }
}
