package com.belrozo.videobox.confapp.meeting.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfEngine;
import com.belrozo.videobox.ptapp.ZmPTApp;

/**
 * Stand-in for the native conference engine's chat view of the current conference instance: its
 * chat settings and users.
 */
public class ZmChatMultiInstHelper {
    private static final ZmChatMultiInstHelper instance = new ZmChatMultiInstHelper();

    @NonNull
    public static ZmChatMultiInstHelper getInstance() {
        return instance;
    }

    @NonNull
    private static ConfEngine engine() {
        return ZmPTApp.getInstance().getConfEngine();
    }

    public int getAttendeeChatPriviledge() {
        return engine().getAttendeeChatPriviledge();
    }

    public int getAttendeeDefaultChatTo() {
        return engine().getAttendeeDefaultChatTo();
    }

    public boolean isChatDisabled() {
        return engine().isChatDisabled();
    }

    public boolean isFileInfoBarrier() {
        return engine().isFileInfoBarrier();
    }

    @NonNull
    public CmmUserList getUserList() {
        return engine().getUserList();
    }

    @Nullable
    public CmmUser getMyself() {
        return getUserList().getMyself();
    }

    @Nullable
    public CmmUser getUserById(long nodeId) {
        return getUserList().getUserById(nodeId);
    }

    /** I am a host, a co-host or a breakout room's moderator. */
    public boolean isHostCoHostBOModerator() {
        CmmUser myself = getMyself();
        return myself != null && (myself.isHost() || myself.isCoHost() || myself.isBOModerator());
    }

    /** A user in the meeting now. */
    @Nullable
    public CmmUser getOnlineUserByConfUserId(@Nullable String confUserId) {
        return getUserList().getUserByUserId(confUserId);
    }

    /** A user in the meeting now or one who has left. */
    @Nullable
    public CmmUser getUserByConfUserId(@Nullable String confUserId) {
        return getUserList().getAnyUserByUserId(confUserId);
    }

    @Nullable
    public String getUserScreenName(@Nullable String confUserId) {
        CmmUser user = getUserByConfUserId(confUserId);
        return user == null ? null : user.getScreenName();
    }
}
