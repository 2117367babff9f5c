package com.belrozo.videobox.model.msg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.MessengerInst;

/**
 * The messenger instance of the chat inside a meeting.
 */
public class MsgModelProvider implements MessengerInst {
    private static final MsgModelProvider instance = new MsgModelProvider();

    @NonNull
    public static MsgModelProvider getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public ZoomMessenger getZoomMessenger() {
        return ZmPTApp.getInstance().getMeetingZoomMessenger();
    }
}
