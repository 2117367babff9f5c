package com.belrozo.videobox.confapp.qa;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfEngine;

/**
 * Stand-in for the webinar Q&A service: its connection, from the meeting's data, and its
 * participants, who are the meeting's users.
 */
public class ZoomQAComponent {
    @NonNull
    private final ConfEngine engine;

    public ZoomQAComponent(@NonNull ConfEngine engine) {
        this.engine = engine;
    }

    public boolean isConnected() {
        return engine.isQAConnected();
    }

    @Nullable
    public ZoomQABuddy getBuddyByNodeId(long nodeId) {
        CmmUserList list = engine.getUserList();
        CmmUser user = list.getUserById(nodeId);
        if (user != null) {
            return new ZoomQABuddy(user, false);
        }
        user = list.getLeftUserById(nodeId);
        return user == null ? null : new ZoomQABuddy(user, true);
    }

    @Nullable
    public ZoomQABuddy getBuddyByJid(@Nullable String jid) {
        CmmUser user = engine.getUserList().getAnyUserByJid(jid);
        return user == null ? null : getBuddyByNodeId(user.getNodeId());
    }
}
