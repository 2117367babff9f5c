package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

    /** The group lets its members mention everyone. */
    public boolean isAtAllAllowed() {
        return data.optBoolean("atAll", true);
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

    /** The group's persistent meeting, if it has one. */
    @Nullable
    public PersistentMeetingInfo getPersistentMeetingInfo(boolean refresh) {
        JSONObject meeting = data.optJSONObject("persistentMeeting");
        return meeting == null ? null : new PersistentMeetingInfo(meeting.has("meetingType") ? meeting.optInt("meetingType") : null);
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
