package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's mention groups (named sets of people one can mention at once): the
 * data file's "mentionGroups", in memory.
 */
public class MentionGroupMgr {
    @NonNull
    private final List<JSONObject> groups = new ArrayList<>();

    MentionGroupMgr(@Nullable JSONArray data) {
        for (int i = 0; data != null && i < data.length(); i++) {
            groups.add(data.optJSONObject(i));
        }
    }

    public boolean isMentionGroup(@Nullable String jid) {
        return find(jid) != null;
    }

    /** The jids of the group's members; empty for an unknown group. */
    @NonNull
    public List<String> getMentionGroupMembers(@Nullable String jid) {
        List<String> members = new ArrayList<>();
        JSONArray list = find(jid) == null ? null : find(jid).optJSONArray("members");
        for (int i = 0; list != null && i < list.length(); i++) {
            members.add(list.optString(i));
        }
        return members;
    }

    /** The ids of all mention groups. */
    @NonNull
    public List<String> getMentionGroups() {
        List<String> ids = new ArrayList<>();
        for (JSONObject group : groups) {
            ids.add(group.optString("id"));
        }
        return ids;
    }

    @Nullable
    public String getMentionGroupName(@Nullable String jid) {
        return find(jid) == null ? null : find(jid).optString("name");
    }

    @Nullable
    private JSONObject find(@Nullable String jid) {
        for (JSONObject group : groups) {
            if (group.optString("id").equals(jid)) {
                return group;
            }
        }
        return null;
    }
}
