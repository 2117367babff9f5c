/*
 * Shows one message's reminder choices in a bottom sheet. onCreate() copies the session id,
 * message id and server time from the arguments into static fields, so every instance shares them
 * and they outlive the sheet. onCreateView() marks the option that matches the "timeout" argument.
 * onClick() either passes the chosen minutes to the reminder manager or hands over to the
 * subclass's picker.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ChatOption;
import us.zoom.proguard.INavContext;
import us.zoom.videomeetings.R;

/**
 * The remind-me sheet of one message: offers reminder times and keeps the chosen one with the
 * messenger's reminder manager; "custom" opens the subclass's time picker (showSheet()). The
 * message of the sheet last created is the one the static getters give.
 */
public abstract class RemindMeSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Parallel to OPTION_MINUTES: the button at index i sets a reminder of OPTION_MINUTES[i]
     * minutes, so both arrays must keep the same length and order.
     */
    private static final int[] OPTION_IDS = {R.id.btnRemind20Minutes, R.id.btnRemind1Hour, R.id.btnRemind3Hours, R.id.btnRemindTomorrow};
    /**
     * In minutes: 1440 is 24 × 60, one day.
     */
    private static final int[] OPTION_MINUTES = {20, 60, 180, 1440};

    public enum Action {
        SET
    }

    @Nullable
    private static String sessionId;
    @Nullable
    private static String messageId;
    private static long serverTime;

    @Nullable
    public static String getSessionId() {
        return sessionId;
    }

    @Nullable
    public static String getMessageId() {
        return messageId;
    }

    public static long getServerTime() {
        return serverTime;
    }

    @NonNull
    public abstract ChatOption getChatOption();

    @NonNull
    public abstract CallbackContext getMessengerInst();

    @NonNull
    public abstract INavContext getNavContext();

    /** Opens the custom time picker. */
    public abstract void showSheet();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments() throws when the sheet was created without arguments; a missing key
        // gives null for the ids and 0 for the time.
        Bundle args = requireArguments();
        sessionId = args.getString("session_id");
        messageId = args.getString("message_id");
        serverTime = args.getLong("server_time");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_remind_me_sheet, container, false);
        // 0 when absent, which matches no option. Example: a timeout of 180 selects the 3-hours
        // button.
        int timeout = requireArguments().getInt("timeout");
        for (int i = 0; i < OPTION_IDS.length; i++) {
            View option = view.findViewById(OPTION_IDS[i]);
            option.setOnClickListener(this);
            // The reminder already set on the message is shown as chosen.
            option.setSelected(OPTION_MINUTES[i] == timeout);
        }
        view.findViewById(R.id.btnRemindCustom).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRemindCustom) {
            // Custom hands over to the subclass's picker and closes this sheet without setting a
            // reminder.
            showSheet();
            dismiss();
            return;
        }
        for (int i = 0; i < OPTION_IDS.length; i++) {
            if (v.getId() == OPTION_IDS[i]) {
                ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
                if (zoomMessenger != null) {
                    // Uses the static ids and time, which belong to the sheet created last.
                    zoomMessenger.getReminderMgr().setReminder(sessionId, messageId, serverTime, OPTION_MINUTES[i]);
                }
                // The sheet closes even when there is no messenger and nothing was set.
                dismiss();
            }
        }
    }
}
