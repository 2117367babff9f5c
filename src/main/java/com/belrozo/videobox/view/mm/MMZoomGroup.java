/*
 * Keeps a snapshot of a messenger group for the lists. The id is fixed at construction, while
 * read() copies the name and the kind flags. These stay as they are until syncGroupWithSDK() reads
 * them again. Callers get instances through initWithZoomGroup().
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.CallbackContext;

/**
 * A group chat as the lists show it: its id, name and kind.
 */
public class MMZoomGroup {
    @NonNull
    private final String groupId;
    @NonNull
    private String groupName;
    private boolean room;
    private boolean publicRoom;
    private boolean pmc;
    private boolean pmcRecurring;
    private boolean e2e;

    private MMZoomGroup(@NonNull ZoomGroup group) {
        groupId = group.getGroupID();
        // A placeholder only; read() below overwrites it before the constructor returns.
        groupName = "";
        read(group);
    }

    @NonNull
    public static MMZoomGroup initWithZoomGroup(@NonNull ZoomGroup group, @NonNull CallbackContext messengerInst) {
        return new MMZoomGroup(group);
    }

    /** Reads the group again from the messenger; a group it no longer knows is left as it was. */
    public void syncGroupWithSDK(@NonNull ZoomMessenger zoomMessenger) {
        // The lookup uses the kept id, so a renamed group is still found.
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group != null) {
            read(group);
        }
    }

    private void read(@NonNull ZoomGroup group) {
        // A chat without a name of its own is named after its members.
        groupName = group.getGroupName().isEmpty() ? group.getChatTopicDisplayNameListHelper(true, 3) : group.getGroupName();
        // Every read overwrites all the flags along with the name, including a read from
        // syncGroupWithSDK().
        room = group.isRoom();
        publicRoom = group.isPublicRoom();
        pmc = group.isPMC();
        pmcRecurring = group.isPMCRecurring();
        e2e = group.isE2EChat();
    }

    @NonNull
    public String getGroupId() {
        return groupId;
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    public boolean isRoom() {
        return room;
    }

    public boolean isPublic() {
        return publicRoom;
    }

    public boolean isPMC() {
        return pmc;
    }

    public boolean isPMCRecurring() {
        return pmcRecurring;
    }

    public boolean isE2E() {
        return e2e;
    }
}
