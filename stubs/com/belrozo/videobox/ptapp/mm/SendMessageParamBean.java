package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.List;

/**
 * Stand-in for the native engine's send request: what ZoomMessenger.sendMessage stores.
 */
public class SendMessageParamBean {
    String sessionID;
    String body;
    int msgType;
    int msgSubType;
    boolean e2e;
    String e2eFakeBody;
    boolean hasAtAll;
    boolean myNote;
    @Nullable
    String file;
    @Nullable
    ZMsgProtos.AtInfoList atInfoList;
    @Nullable
    ZMsgProtos.CommentInfo commentInfo;
    @Nullable
    ZMsgProtos.FontStyle fontStyle;
    @Nullable
    ZMsgProtos.FileIntegrationShareInfo fileIntegrationInfo;
    @Nullable
    List<ZMsgProtos.ChatAppMessagePreviewV2> chatAppMsgPreviews;
    boolean useMeetChat;
    int chatMsgType;
    @Nullable
    String directMsgRecvJid;
    long directMsgRecvNodeId;
    @Nullable
    String meetCompatibleContent;
    @Nullable
    String previewPath;
    boolean playableVideo;
    @Nullable
    ZMsgProtos.PreviewDimension previewDimension;

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgSubType(int msgSubType) {
        this.msgSubType = msgSubType;
    }

    public void setE2E(boolean e2e) {
        this.e2e = e2e;
    }

    public void setE2EMessageFakeBody(String e2eFakeBody) {
        this.e2eFakeBody = e2eFakeBody;
    }

    public void setHasAtAll(boolean hasAtAll) {
        this.hasAtAll = hasAtAll;
    }

    public void setMyNote(boolean myNote) {
        this.myNote = myNote;
    }

    public void setFile(@Nullable String file) {
        this.file = file;
    }

    public void setAtInfoList(@Nullable ZMsgProtos.AtInfoList atInfoList) {
        this.atInfoList = atInfoList;
    }

    public void setCommentInfo(@Nullable ZMsgProtos.CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public void setFontStyle(@Nullable ZMsgProtos.FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setFileIntegrationInfo(@Nullable ZMsgProtos.FileIntegrationShareInfo fileIntegrationInfo) {
        this.fileIntegrationInfo = fileIntegrationInfo;
    }

    public void setChatAppMsgPreviews(@Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> chatAppMsgPreviews) {
        this.chatAppMsgPreviews = chatAppMsgPreviews;
    }

    /** A message of the chat inside a meeting. */
    public void setUseeMeetChat(boolean useMeetChat) {
        this.useMeetChat = useMeetChat;
    }

    /** The meeting chat's recipient kind (0 everyone, 3 one person, 4 the waiting room, 5 one in it, 6 from me in it). */
    public void setChatMsgType(int chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    public void setDirectMsgRecvJid(@Nullable String directMsgRecvJid) {
        this.directMsgRecvJid = directMsgRecvJid;
    }

    public void setDirectMsgRecvNodeId(long directMsgRecvNodeId) {
        this.directMsgRecvNodeId = directMsgRecvNodeId;
    }

    public void setMeetCompatibleContent(@Nullable String meetCompatibleContent) {
        this.meetCompatibleContent = meetCompatibleContent;
    }

    public void setPreviewPath(@Nullable String previewPath) {
        this.previewPath = previewPath;
    }

    public void setPlayableVideo(boolean playableVideo) {
        this.playableVideo = playableVideo;
    }

    public void setPreviewDimension(@Nullable ZMsgProtos.PreviewDimension previewDimension) {
        this.previewDimension = previewDimension;
    }
}
