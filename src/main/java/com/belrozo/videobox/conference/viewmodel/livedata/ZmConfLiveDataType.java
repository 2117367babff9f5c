/*
 * A single-value enum naming the chat-messages-deleted event that reaches screens as live data.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * The conference events that reach screens as live data (see ConfLiveDataObserver).
 */
public enum ZmConfLiveDataType {
    CHAT_MESSAGES_DELETED
}
