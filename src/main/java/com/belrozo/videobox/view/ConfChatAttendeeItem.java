package com.belrozo.videobox.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;

import java.io.Serializable;

import us.zoom.proguard.ConfPermissionUtils;
import us.zoom.videomeetings.R;

/**
 * Whom a meeting chat message goes to. nodeID 0 is everyone, 1 the hosts and panelists, 2 the
 * waiting room, 3 everyone in the backstage (GR), -1 no one; any other is a user's node id, with
 * the user's guid. role 0 labels the target "name (cc hosts and panelists)": a webinar attendee,
 * whose messages the panelists see too; -1 shows the plain name.
 */
public class ConfChatAttendeeItem implements Serializable {
    @Nullable
    public String name;
    @Nullable
    public String jid;
    public long nodeID;
    @Nullable
    public String guid;
    public int role;

    public ConfChatAttendeeItem(@Nullable String name, @Nullable String jid, long nodeID, @Nullable String guid,
            int role) {
        this.name = name;
        this.jid = jid;
        this.nodeID = nodeID;
        this.guid = guid;
        this.role = role;
    }

    public ConfChatAttendeeItem(@NonNull CmmUser user) {
        this(user.getScreenName(), user.getJid(), user.getNodeId(), user.getUserGUID(),
                ConfPermissionUtils.isWebinar() && !user.isHost() && !user.isCoHost() && !user.isPanelist() ? 0 : -1);
    }

    public ConfChatAttendeeItem(@NonNull ZoomQABuddy buddy) {
        this(buddy.getName(), buddy.getJID(), buddy.getNodeID(), buddy.getUserGUID(), buddy.isAttendee() ? 0 : -1);
    }

    /** What the send button tells a screen reader: "Send to" and the target's name. */
    @NonNull
    public CharSequence getSendContentDescription(@Nullable Context context) {
        String target = name == null ? "" : name;
        return context == null ? target : context.getString(R.string.zm_webinar_txt_send_to) + target;
    }
}
