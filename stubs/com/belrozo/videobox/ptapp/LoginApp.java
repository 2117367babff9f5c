package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.common.user.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * Stand-in for the sign-in service: the signed-in user is the team chat's "me".
 */
public class LoginApp {
    @NonNull
    private final ZoomMessenger messenger;

    LoginApp(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    @Nullable
    public PTUserProfile getCurrentUserProfile() {
        return new PTUserProfile(messenger.getMyself().getEmail());
    }
}
