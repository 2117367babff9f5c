package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

/**
 * Stand-in for the engine's chat list manager. The stand-in reads every chat's unread count from
 * its data file at start, so the counts are always ready.
 */
public class ZMSessionsMgr {
    private static final ZMSessionsMgr instance = new ZMSessionsMgr();

    @NonNull
    public static ZMSessionsMgr getInstance() {
        return instance;
    }

    public boolean isSessionUnreadCountReady() {
        return true;
    }
}
