/*
 * Holds plain public fields with no checks. It is Serializable, and every field is a String list,
 * a String, a boolean or a number, so the whole object can be serialized as it is.
 */
package com.belrozo.videobox.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A thread's unread state, handed to the thread's screen: the unread replies that mention
 * everyone, anyone or me, those I marked unread, the read time and count, and how to open it.
 */
public class ThreadUnreadInfo implements Serializable {
    /**
     * Each id list may be left null, so a reader checks for null before reading it.
     */
    @Nullable
    public ArrayList<String> mAtAllMsgIds;
    @Nullable
    public ArrayList<String> mAtMsgIds;
    @Nullable
    public ArrayList<String> mAtMeMsgIds;
    @Nullable
    public ArrayList<String> mMarkUnreadMsgs;
    public boolean autoOpenKeyboard;
    @Nullable
    public String deepLinkMessageId;
    /** Text to put in the compose bar. */
    @Nullable
    public String defaultReply;
    public long readTime;
    public int unreadCount;
}
