package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native conference engine's participant list: the users in the meeting, in the
 * order they joined, and those who have left.
 */
public class CmmUserList {
    @NonNull
    final List<CmmUser> users = new ArrayList<>();
    @NonNull
    final List<CmmUser> leftUsers = new ArrayList<>();
    private final long myNodeId;

    CmmUserList(long myNodeId) {
        this.myNodeId = myNodeId;
    }

    public int getUserCount() {
        return users.size();
    }

    @Nullable
    public CmmUser getUserAt(int index) {
        return index >= 0 && index < users.size() ? users.get(index) : null;
    }

    @Nullable
    public CmmUser getMyself() {
        return getUserById(myNodeId);
    }

    @Nullable
    public CmmUser getUserById(long nodeId) {
        for (CmmUser user : users) {
            if (user.getNodeId() == nodeId) {
                return user;
            }
        }
        return null;
    }

    @Nullable
    public CmmUser getUserByGuid(@Nullable String guid) {
        return find(users, guid, 0);
    }

    @Nullable
    public CmmUser getUserByUserId(@Nullable String confUserId) {
        return find(users, confUserId, 1);
    }

    @NonNull
    public List<CmmUser> getLeftUsers() {
        return new ArrayList<>(leftUsers);
    }

    @Nullable
    public CmmUser getLeftUserById(long nodeId) {
        for (CmmUser user : leftUsers) {
            if (user.getNodeId() == nodeId) {
                return user;
            }
        }
        return null;
    }

    /** A user in the meeting, or else one who has left, by conference user id. */
    @Nullable
    public CmmUser getAnyUserByUserId(@Nullable String confUserId) {
        CmmUser user = find(users, confUserId, 1);
        return user != null ? user : find(leftUsers, confUserId, 1);
    }

    /** A user in the meeting, or else one who has left, by messenger jid. */
    @Nullable
    public CmmUser getAnyUserByJid(@Nullable String jid) {
        CmmUser user = find(users, jid, 2);
        return user != null ? user : find(leftUsers, jid, 2);
    }

    /** The user whose guid (0), conference user id (1) or jid (2) is the given one. */
    @Nullable
    private static CmmUser find(@NonNull List<CmmUser> list, @Nullable String id, int kind) {
        if (id == null) {
            return null;
        }
        for (CmmUser user : list) {
            String value = kind == 0 ? user.getUserGUID() : kind == 1 ? user.getConfUserID() : user.getJid();
            if (id.equals(value)) {
                return user;
            }
        }
        return null;
    }
}
