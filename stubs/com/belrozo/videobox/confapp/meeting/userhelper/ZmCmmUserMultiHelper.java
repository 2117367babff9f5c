package com.belrozo.videobox.confapp.meeting.userhelper;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.ptapp.ZmPTApp;

/**
 * Stand-in for the native conference engine's access to the users of the current conference
 * instance (the meeting itself; there are no others here).
 */
public class ZmCmmUserMultiHelper {
    private static final ZmCmmUserMultiHelper instance = new ZmCmmUserMultiHelper();

    @NonNull
    public static ZmCmmUserMultiHelper getInstance() {
        return instance;
    }

    /** The users of the current instance, me among them. */
    @NonNull
    public CmmUserList getCurrentInstUserSetting() {
        return ZmPTApp.getInstance().getConfEngine().getUserList();
    }
}
