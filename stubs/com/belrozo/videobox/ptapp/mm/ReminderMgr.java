package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's reminder manager (reminders are kept by the chat server): holds the
 * reminders set on messages in memory, one per message.
 */
public class ReminderMgr {
    private final int maxReminderCount;
    private final List<Reminder> reminders = new ArrayList<>();

    ReminderMgr(int maxReminderCount) {
        this.maxReminderCount = maxReminderCount;
    }

    @NonNull
    public List<Reminder> getReminders() {
        return reminders;
    }

    public int getMaxReminderCount() {
        return maxReminderCount;
    }

    /** The offset of the reminder set on the message at serverTime in the session, or null. */
    @Nullable
    public Integer getReminderOffset(@Nullable String sessionId, long serverTime) {
        Reminder reminder = find(sessionId, serverTime);
        return reminder == null ? null : reminder.timeout;
    }

    /**
     * Sets (or moves) the reminder on a message to fire timeout minutes from now. Refused past the
     * maximum count.
     */
    public boolean setReminder(@Nullable String sessionId, @Nullable String messageId, long serverTime, int timeout) {
        Reminder reminder = find(sessionId, serverTime);
        if (reminder == null) {
            if (reminders.size() >= maxReminderCount) {
                return false;
            }
            reminder = new Reminder(sessionId, messageId, serverTime);
            reminders.add(reminder);
        }
        reminder.timeout = timeout;
        return true;
    }

    @Nullable
    private Reminder find(@Nullable String sessionId, long serverTime) {
        for (Reminder reminder : reminders) {
            if (reminder.serverTime == serverTime && reminder.sessionId != null && reminder.sessionId.equals(sessionId)) {
                return reminder;
            }
        }
        return null;
    }

    public static class Reminder {
        public final String sessionId;
        public final String messageId;
        public final long serverTime;
        public int timeout;

        Reminder(String sessionId, String messageId, long serverTime) {
            this.sessionId = sessionId;
            this.messageId = messageId;
            this.serverTime = serverTime;
        }
    }
}
