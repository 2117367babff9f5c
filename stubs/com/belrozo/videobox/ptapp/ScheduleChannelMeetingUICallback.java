package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's channel-meeting callbacks: the listeners the app registers, told when a
 * meeting started from a channel changes. Each start of the engine has its own.
 */
public class ScheduleChannelMeetingUICallback {
    @NonNull
    private final List<IZoomScheduleChannelMeetingUIListener> listeners = new ArrayList<>();

    @NonNull
    public static ScheduleChannelMeetingUICallback getInstance() {
        return ZmPTApp.getInstance().scheduleChannelMeetingUICallback;
    }

    public void addListener(@NonNull IZoomScheduleChannelMeetingUIListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull IZoomScheduleChannelMeetingUIListener listener) {
        listeners.remove(listener);
    }

    public void onMeetingStatusChanged(@NonNull IMProtos.ChannelMeetingStatus status) {
        for (IZoomScheduleChannelMeetingUIListener listener : new ArrayList<>(listeners)) {
            listener.OnMeetingStatusChanged(status);
        }
    }

    public interface IZoomScheduleChannelMeetingUIListener {
        void OnMeetingStatusChanged(@NonNull IMProtos.ChannelMeetingStatus channelMeetingStatus);

        void OnMeetingMemberChanged(@NonNull IMProtos.ChannelMeetingEvent channelMeetingEvent);

        void OnMeetingCardButtonVisibilityChanged(@NonNull IMProtos.MeetingCardButtonChangeEvent event);
    }

    public static class SimpleScheduleChannelMeetingUIListener implements IZoomScheduleChannelMeetingUIListener {
        @Override
        public void OnMeetingStatusChanged(@NonNull IMProtos.ChannelMeetingStatus channelMeetingStatus) {
        }

        @Override
        public void OnMeetingMemberChanged(@NonNull IMProtos.ChannelMeetingEvent channelMeetingEvent) {
        }

        @Override
        public void OnMeetingCardButtonVisibilityChanged(@NonNull IMProtos.MeetingCardButtonChangeEvent event) {
        }
    }
}
