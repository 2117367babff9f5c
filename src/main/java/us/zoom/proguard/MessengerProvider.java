/*
 * Answers chat questions for the team chat through a single shared instance. Each method fetches
 * the messenger anew from ZmPTApp, so it may be absent on any call, and every query then falls
 * back to null or false instead of failing. Group checks look the group up by session id, then
 * read its members, its broadcast flag or the members' contact records.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * The team chat's messenger instance.
 */
public class MessengerProvider implements CallbackContext {
    private static final MessengerProvider instance = new MessengerProvider();
    /** The shortest filter the directory is searched for. */
    private static final int FILTER_MIN_LENGTH_FOR_WEB_SEARCH = 3;
    /** A group with more members than this is a large group. */
    private static final int LARGE_GROUP_SIZE = 500;

    @NonNull
    public static MessengerProvider getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public ZoomMessenger getZoomMessenger() {
        // Not cached, so the result always reflects the app's current messenger.
        return ZmPTApp.getInstance().getZoomMessenger();
    }

    @Nullable
    public SearchMgr getSearchMgr() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.getSearchMgr();
    }

    public int getFilterMinLengthForWebSearch() {
        return FILTER_MIN_LENGTH_FOR_WEB_SEARCH;
    }

    public boolean isLargeGroup(@Nullable String sessionId) {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        ZoomGroup group = zoomMessenger == null ? null : zoomMessenger.getGroupById(sessionId);
        // The test is strictly greater: 500 members is not large, 501 is. An unknown session id
        // gives false.
        return group != null && group.getMemberJids().size() > LARGE_GROUP_SIZE;
    }

    /** Whether the group with this id is an announcement group (only admins post). */
    public boolean isAnnouncement(@Nullable String groupId) {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        ZoomGroup group = zoomMessenger == null ? null : zoomMessenger.getGroupById(groupId);
        return group != null && group.isBroadcast();
    }

    /**
     * Whether someone is in the same organization as the admin (the first member) of the group:
     * both inside it or both external.
     */
    public boolean isSomeOneSameOrgWithAdmin(@Nullable String jid, @Nullable String sessionId) {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        ZoomGroup group = zoomMessenger == null ? null : zoomMessenger.getGroupById(sessionId);
        // An unknown group, or one with no members, gives false, so index 0 below always exists.
        if (group == null || group.getMemberJids().isEmpty()) {
            return false;
        }
        ZoomBuddy someone = zoomMessenger.getBuddyWithJID(jid);
        ZoomBuddy admin = zoomMessenger.getBuddyWithJID(group.getMemberJids().get(0));
        // Compares only the external-contact flags: two internal or two external users match. An
        // unknown user on either side gives false.
        return someone != null && admin != null && someone.isExternalContact() == admin.isExternalContact();
    }

    public boolean isISameOrgWithAdmin(@Nullable String sessionId) {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger != null && isSomeOneSameOrgWithAdmin(zoomMessenger.getMyself().getJid(), sessionId);
    }

    /** Replies in threads are turned off for the account. */
    public boolean isReplyDisabled() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        // False when no messenger is running, so replies count as enabled then.
        return zoomMessenger != null && zoomMessenger.isReplyDisabled();
    }
}
