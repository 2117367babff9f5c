package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.Nullable;

/**
 * Stand-in for the engine's notice of a change to a group: which group changed.
 */
public class GroupAction {
    @Nullable
    private String groupId;

    @Nullable
    public String getGroupId() {
        return groupId;
    }
}
