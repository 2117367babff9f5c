/*
 * Formats ranges of millisecond times for the chat with the platform's DateUtils.
 */
package us.zoom.proguard;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

/**
 * Times as the chat shows them.
 */
public class TimeFormatUtil {

    /** A start and end time, with the day: "Dec 16, 3:00 – 4:00 PM". */
    @NonNull
    public static CharSequence formatTimeRange(@NonNull Context context, long startMillis, long endMillis) {
        // formatDateRange uses the device's locale and default time zone, and FORMAT_ABBREV_MONTH
        // shortens the month names.
        return DateUtils.formatDateRange(context, startMillis, endMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
