/*
 * Shows a bottom sheet with a time picker. On confirm, it asks the messenger's reminder manager to
 * remind about a message after the computed number of minutes. The session id, message id and
 * server time travel in the fragment arguments set by withArguments, so they survive re-creation
 * and are read back when the reminder is set.
 */
package us.zoom.proguard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Calendar;

import us.zoom.videomeetings.R;

/**
 * The team chat's custom reminder time picker: sets the message's reminder at the next time of
 * day chosen.
 */
public class ReminderSheetLauncher extends BottomSheetDialogFragment {

    @NonNull
    public static ReminderSheetLauncher newInstance(@Nullable String sessionId, @Nullable String messageId, long serverTime) {
        return withArguments(new ReminderSheetLauncher(), sessionId, messageId, serverTime);
    }

    @NonNull
    static <T extends ReminderSheetLauncher> T withArguments(@NonNull T sheet, @Nullable String sessionId, @Nullable String messageId, long serverTime) {
        Bundle bundle = BundleBuilder.bundleOf("session_id", sessionId, "message_id", messageId);
        bundle.putLong("server_time", serverTime);
        sheet.setArguments(bundle);
        return sheet;
    }

    /**
     * Overridable messenger source; this class uses the team chat's provider.
     */
    @NonNull
    protected CallbackContext getMessengerInst() {
        return MessengerProvider.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_reminder_time_picker, container, false);
        TimePicker timePicker = view.findViewById(R.id.timePicker);
        view.findViewById(R.id.btnSetReminder).setOnClickListener(v -> {
            // The current time is read at the click, not when the sheet opened. The sheet closes
            // even when no messenger is running.
            setReminder(timePicker.getHour(), timePicker.getMinute(), Calendar.getInstance());
            dismiss();
        });
        return view;
    }

    private void setReminder(int hour, int minute, @NonNull Calendar now) {
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        // A time of day already past today means that time tomorrow.
        if (!at.after(now)) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Minutes until the reminder, rounded up. At 10:30:20, picking 10:45 gives 14 min 40 s,
        // and (880000 + 59999) / 60000 = 15. Picking 10:30 moves the time to tomorrow, 23 h 59 min
        // 40 s away, which gives 1440.
        int timeout = (int) ((at.getTimeInMillis() - now.getTimeInMillis() + 59_999L) / 60_000L);
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        Bundle args = requireArguments();
        if (zoomMessenger != null) {
            zoomMessenger.getReminderMgr().setReminder(args.getString("session_id"), args.getString("message_id"),
                    args.getLong("server_time"), timeout);
        }
    }
}
