/*
 * Carries the contact selector's settings as public fields that the caller fills before opening
 * it. Because it is Serializable, the list's implementation must be serializable too. Fields left
 * unset stay null or false.
 */
package us.zoom.business.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * What the contact selector is opened with: its title and button, the group whose members it
 * offers, who is already selected and which people it leaves out.
 */
public class SelectContactsParamter implements Serializable {
    @Nullable
    public String title;
    @Nullable
    public String btnOkText;
    @Nullable
    public String groupId;
    public boolean filterZoomRooms;
    public boolean includeRobot;
    public boolean ableToDeselectPreSelected;
    public boolean inviteChannel;
    public boolean isInvitingMember;
    public boolean isContainsAllInGroup;
    public boolean isOnlySameOrganization;
    public boolean isShowOnlyContacts;
    @Nullable
    public List<String> preSelectedItems;
}
