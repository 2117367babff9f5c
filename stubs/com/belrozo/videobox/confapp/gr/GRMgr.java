package com.belrozo.videobox.confapp.gr;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.ZmPTApp;

/**
 * Stand-in for the native conference engine's manager of the webinar's backstage (GR): whether I
 * am in it, from the meeting's data.
 */
public class GRMgr {
    private static final GRMgr instance = new GRMgr();

    @NonNull
    public static GRMgr getInstance() {
        return instance;
    }

    public boolean isInGR() {
        return ZmPTApp.getInstance().getConfEngine().isInGR();
    }
}
