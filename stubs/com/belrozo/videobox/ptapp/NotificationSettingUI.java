package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's notification-setting callbacks: the listeners the app registers, told
 * when the stand-in's settings change. Each start of the engine has its own.
 */
public class NotificationSettingUI {
    @NonNull
    private final List<INotificationSettingUIListener> listeners = new ArrayList<>();

    @NonNull
    public static NotificationSettingUI getInstance() {
        return ZmPTApp.getInstance().notificationSettingUI;
    }

    public void addListener(@NonNull INotificationSettingUIListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull INotificationSettingUIListener listener) {
        listeners.remove(listener);
    }

    /** The groups' notification settings changed. */
    public void onMUCSettingUpdated(@NonNull List<String> groups) {
        for (INotificationSettingUIListener listener : new ArrayList<>(listeners)) {
            listener.OnMUCSettingUpdated(groups);
        }
    }

    public interface INotificationSettingUIListener {
        void OnMUCSettingUpdated(List<String> groups);

        void OnChannelsUnreadBadgeSettingUpdated(List<String> channelIds);

        void OnUnreadBadgeSettingUpdated();
    }

    public static class SimpleNotificationSettingUIListener implements INotificationSettingUIListener {
        @Override
        public void OnMUCSettingUpdated(List<String> groups) {
        }

        @Override
        public void OnChannelsUnreadBadgeSettingUpdated(List<String> channelIds) {
        }

        @Override
        public void OnUnreadBadgeSettingUpdated() {
        }
    }
}
