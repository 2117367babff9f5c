/*
 * Immutable holder of the signed-in user's e-mail address, which may be null.
 */
package com.belrozo.videobox.common.user;

import androidx.annotation.Nullable;

/**
 * The signed-in user's profile.
 */
public class PTUserProfile {
    @Nullable
    private final String email;

    public PTUserProfile(@Nullable String email) {
        this.email = email;
    }

    @Nullable
    public String getEmail() {
        return email;
    }
}
