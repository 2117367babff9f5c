package com.belrozo.videobox.conference.jni.confinst;

/**
 * Stand-in for the native conference engine's meeting settings, fixed when the meeting starts
 * (implemented by ConfEngine).
 */
public interface IDefaultConfContext {
    boolean isE2EEncMeeting();

    /** Private (direct) chat between participants is turned off. */
    boolean isPrivateChatOFF();

    boolean isWebinar();

    boolean isDisplayWebinarChatSettingEnabled();

    /** Whom an attendee's chat goes to at first: 1 everyone, 2 the hosts and panelists. */
    int getAttendeeDefaultChatTo();
}
