package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import org.json.JSONObject;

/**
 * Stand-in for the native engine's chat message: one entry of a session's "messages" in the data
 * file, or one the app sent.
 */
public class ZoomMessage {
    String messageID;
    String senderID;
    String body;
    long serverSideTime;
    @Nullable
    String threadID;
    boolean comment;
    int messageType;
    /** 0 sent; 7, 8 and 9 are the failed states. */
    int messageState;
    boolean e2e;
    @Nullable
    ZMsgProtos.FontStyle fontStyle;
    @Nullable
    ZMsgProtos.AtInfoList atInfoList;
    @Nullable
    String filePath;
    int appPreviewCardCount;

    ZoomMessage() {
    }

    ZoomMessage(@NonNull JSONObject data) {
        messageID = data.optString("id");
        senderID = data.optString("sender");
        body = data.optString("body");
        serverSideTime = data.optLong("time");
        threadID = data.optString("threadId", null);
        comment = threadID != null;
        messageType = data.optInt("type");
        messageState = data.optInt("state");
    }

    public String getMessageID() {
        return messageID;
    }

    public String getSenderID() {
        return senderID;
    }

    @Nullable
    public CharSequence getBody() {
        return body;
    }

    public long getServerSideTime() {
        return serverSideTime;
    }

    /** The root message's id for a reply in a thread. */
    @Nullable
    public String getThreadID() {
        return threadID;
    }

    public boolean isComment() {
        return comment;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getMessageState() {
        return messageState;
    }

    public boolean isE2EMessage() {
        return e2e;
    }

    @Nullable
    public ZMsgProtos.FontStyle getFontStyte() {
        return fontStyle;
    }

    @Nullable
    public ZMsgProtos.AtInfoList getAtInfoList() {
        return atInfoList;
    }

    /** The number of chat-app preview cards the message carries. */
    public int getAppPreviewCardCount() {
        return appPreviewCardCount;
    }
}
