package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

/**
 * One message as the chat screens show it: a row of the team chat's list, the message a reply
 * goes to, or a message of the chat inside a meeting.
 */
public class MMMessageItem {
    @Nullable
    public String sessionId;
    @Nullable
    public String messageId;
    @Nullable
    public String messageXmppId;
    public int messageType;
    @Nullable
    public CharSequence messageBody;
    @Nullable
    public String fromJid;
    /** Server time in milliseconds. */
    public long serverSideTime;
    public long messageTime;
    public boolean isE2E;
    /** A reply in a thread. */
    public boolean isComment;
    /** A thread's root message. */
    public boolean isThread;
    /** For a reply: the root message's id, time and sender. */
    @Nullable
    public String threadId;
    public long threadTime;
    @Nullable
    public String threadOwnerJid;
}
