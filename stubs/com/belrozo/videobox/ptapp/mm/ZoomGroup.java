package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmPTApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.PersistentMeetingInfo;

/**
 * Stand-in for the native engine's group chat (channel): one entry of the data file's "groups".
 */
public class ZoomGroup {
    @NonNull
    private final JSONObject data;
    @NonNull
    private final ZoomMessenger messenger;
    boolean pmcNoticeInserted;

    ZoomGroup(@NonNull JSONObject data, @NonNull ZoomMessenger messenger) {
        this.data = data;
        this.messenger = messenger;
    }

    @NonNull
    public String getGroupID() {
        return data.optString("id");
    }

    /** The group's own name; empty for a chat named after its members. */
    @NonNull
    public String getGroupName() {
        return data.optString("name");
    }

    /** The jids of the members, me included when I am in the group. */
    @NonNull
    public List<String> getMemberJids() {
        List<String> jids = new ArrayList<>();
        JSONArray members = data.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            jids.add(members.optString(i));
        }
        return jids;
    }

    public boolean amIInGroup() {
        return getMemberJids().contains(messenger.getMyself().getJid());
    }

    /** A channel (a named, persistent group) rather than a group chat. */
    public boolean isRoom() {
        return data.optBoolean("room");
    }

    /** A channel anyone in the org can find and join. */
    public boolean isPublicRoom() {
        return data.optBoolean("public");
    }

    /** Messages in the group are end-to-end encrypted. */
    public boolean isE2EChat() {
        return data.optBoolean("e2e");
    }

    /** The chat of a meeting that goes on after it (persistent meeting chat). */
    public boolean isPMC() {
        return data.optBoolean("pmc");
    }

    /** The chat of a recurring meeting. */
    public boolean isPMCRecurring() {
        return data.optBoolean("recurring");
    }

    /** The group lets its members mention everyone. */
    public boolean isAtAllAllowed() {
        return data.optBoolean("atAll", true);
    }

    /** A persistent-meeting chat whose notice has not been added to its chat yet. */
    public boolean isNeedInsertPMCGroupChatSysMsg() {
        return data.optBoolean("pmc") && !pmcNoticeInserted;
    }

    /** The id of the group's classification label (see ZoomMessenger.getClassificationLevel). */
    @Nullable
    public String getGroupClassificationID() {
        return data.optString("classification", null);
    }

    /** I am one of the group's admins (the only ones who post in an announcement group). */
    public boolean amIAdmin() {
        JSONArray admins = data.optJSONArray("admins");
        for (int i = 0; admins != null && i < admins.length(); i++) {
            if (admins.optString(i).equals(messenger.getMyself().getJid())) {
                return true;
            }
        }
        return false;
    }

    /** A channel everyone in the organisation is in. */
    public boolean isUniversalChannel() {
        return data.optBoolean("universal");
    }

    /** Every message of the group is end-to-end encrypted. */
    public boolean isForceE2EGroup() {
        return data.optBoolean("e2e");
    }

    /** A spot (a place's) channel, where calls are not offered. */
    public boolean isSpotChannel() {
        return data.optBoolean("spot");
    }

    /** Where the group keeps its files: 0 the chat's own storage, others a third party's. */
    public int getFileStorageType() {
        return data.optInt("fileStorageType");
    }

    /** The folder of the group's third-party storage, or null. */
    @Nullable
    public String getFileStorageRoot() {
        return data.optString("fileStorageRoot", null);
    }

    /** The group's persistent meeting, if it has one; started while it is the current meeting. */
    @Nullable
    public PersistentMeetingInfo getPersistentMeetingInfo(boolean refresh) {
        JSONObject meeting = data.optJSONObject("persistentMeeting");
        return meeting == null ? null : new PersistentMeetingInfo(meeting.has("meetingType") ? meeting.optInt("meetingType") : null,
                meeting.has("start") ? meeting.optLong("start") : null, meeting.has("end") ? meeting.optLong("end") : null,
                meeting.optBoolean("noFixedTime"), getGroupID().equals(ZmPTApp.getInstance().getCurrentMeeting()));
    }

    public boolean isBroadcast() {
        return data.optBoolean("broadcast");
    }

    /**
     * The names of up to {@code max} members other than me, joined by ", "; the name of a chat
     * without one of its own.
     */
    @NonNull
    public String getChatTopicDisplayNameListHelper(boolean excludeMe, int max) {
        StringBuilder names = new StringBuilder();
        int count = 0;
        for (String jid : getMemberJids()) {
            if (excludeMe && jid.equals(messenger.getMyself().getJid())) {
                continue;
            }
            ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
            if (buddy == null || count == max) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(buddy.getScreenName());
            count++;
        }
        return names.toString();
    }
}
