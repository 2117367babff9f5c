/*
 * Lists the command kinds a conference UI listener may subscribe to: status changes, chat message
 * deletes and updates, user events and status, and backstage join or leave results.
 */
package com.belrozo.videobox.conference.model.message;

/**
 * The kinds of conference UI commands a WeakConfUIListener can subscribe to.
 */
public enum ZmConfUICmdType {
    CONF_CMD_STATUS_CHANGED,
    CHAT_MESSAGE_DELETED,
    CHAT_MESSAGE_UPDATED,
    USER_EVENTS,
    USER_STATUS_CHANGED,
    ON_JOIN_LEAVE_BACKSTAGE_RESULT
}
