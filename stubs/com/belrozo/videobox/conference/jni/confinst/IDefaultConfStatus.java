package com.belrozo.videobox.conference.jni.confinst;

/**
 * Stand-in for the native conference engine's live meeting status, which the hosts change during
 * the meeting (implemented by ConfEngine).
 */
public interface IDefaultConfStatus {
    /**
     * Whom attendees may chat with: 1 everyone, 2 the hosts and panelists, 3 the hosts only, 4 no
     * one, 5 everyone, but directly only the hosts.
     */
    int getAttendeeChatPriviledge();

    /** Whom panelists may chat with: 1 the hosts and panelists, 2 everyone. */
    int getPanelistChatPrivilege();
}
