/*
 * Wraps a group chat as a row of the contact pickers. The base item's id and screen name come from
 * the group, and the kind queries pass straight through to it. Folder mode and folder id are plain
 * holders that callers set; they start as false and null.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A group chat (channel) row of the contact pickers.
 */
public class MMSelectGroupsListItem extends MMBuddyItem {
    @NonNull
    private final MMZoomGroup group;
    private boolean folderMode;
    @Nullable
    private String folderId;

    public MMSelectGroupsListItem(@NonNull MMZoomGroup group) {
        this.group = group;
        itemId = group.getGroupId();
        // screenName is copied once here, while getGroupName() reads the group each time, so the
        // two can differ after the group's name is read again.
        screenName = group.getGroupName();
    }

    @NonNull
    public String getGroupName() {
        return group.getGroupName();
    }

    public boolean isRoom() {
        return group.isRoom();
    }

    public boolean isPublic() {
        return group.isPublic();
    }

    public boolean isPMCGroup() {
        return group.isPMC();
    }

    public boolean isPMCRecurring() {
        return group.isPMCRecurring();
    }

    public boolean isE2E() {
        return group.isE2E();
    }

    public boolean isFolderMode() {
        return folderMode;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    @Nullable
    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(@Nullable String folderId) {
        this.folderId = folderId;
    }
}
