package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    /** Reactions: the emoji's key (ThreadDataProvider.getEmojiStrKey) to the jids that reacted with it. */
    @NonNull
    final Map<String, List<String>> reactions = new LinkedHashMap<>();
    /** A bot message's buttons: each label to its action (JSON, as MessageActionParser reads it). */
    @NonNull
    final Map<String, String> actions = new LinkedHashMap<>();
    /** Marked unread by me. */
    boolean markUnread;
    boolean starred;
    /** In the meeting's chat: whom the message went to (SendMessageParamBean's chat type). */
    int meetChatMsgType;
    /** In the meeting's chat: the receiver's jid for a direct message. */
    @Nullable
    String meetChatReceiverJid;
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
        meetChatMsgType = data.optInt("chatType");
        meetChatReceiverJid = data.optString("to", null);
        markUnread = data.optBoolean("markUnread");
        starred = data.optBoolean("starred");
        filePath = data.optString("file", null);
        JSONObject reacted = data.optJSONObject("reactions");
        for (Iterator<String> keys = reacted == null ? null : reacted.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            reactions.put(key, toList(reacted.optJSONArray(key)));
        }
        JSONObject buttons = data.optJSONObject("actions");
        for (Iterator<String> keys = buttons == null ? null : buttons.keys(); keys != null && keys.hasNext(); ) {
            String label = keys.next();
            actions.put(label, buttons.optString(label));
        }
        // Mentions: "at" names the jids mentioned, "atAll" mentions everyone (type 2).
        ZMsgProtos.AtInfoList.Builder at = ZMsgProtos.AtInfoList.newBuilder();
        for (String jid : toList(data.optJSONArray("at"))) {
            at.addAtInfoItem(ZMsgProtos.AtInfoItem.newBuilder().setJid(jid).setType(0));
        }
        if (data.optBoolean("atAll")) {
            at.addAtInfoItem(ZMsgProtos.AtInfoItem.newBuilder().setType(2));
        }
        atInfoList = at.getAtInfoItemCount() == 0 ? null : at.build();
    }

    @NonNull
    private static List<String> toList(@Nullable JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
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

    /** The name of the message's file; null without one. */
    @Nullable
    public String getFileName() {
        return filePath == null ? null : new File(filePath).getName();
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

    public int getMeetChatMsgType() {
        return meetChatMsgType;
    }

    @Nullable
    public String getMeetChatReceiverJid() {
        return meetChatReceiverJid;
    }

    /** The meeting guid of the sender, who may have left the meeting since. */
    @Nullable
    public String getMeetChatSenderUserGUID() {
        return meetUserGuid(senderID);
    }

    @Nullable
    public String getMeetChatReceiverUserGUID() {
        return meetUserGuid(meetChatReceiverJid);
    }

    @Nullable
    private static String meetUserGuid(@Nullable String jid) {
        CmmUser user = ZmPTApp.getInstance().getConfEngine().getUserList().getAnyUserByJid(jid);
        return user == null ? null : user.getUserGUID();
    }

    @Nullable
    public ZMsgProtos.AtInfoList getAtInfoList() {
        return atInfoList;
    }

    /** The reactions, each emoji key with the jids that reacted with it, in the order first given. */
    @NonNull
    public Map<String, List<String>> getReactions() {
        return reactions;
    }

    /** The buttons of a bot's message, each label with its action, in the order given. */
    @NonNull
    public Map<String, String> getActions() {
        return actions;
    }

    /** A file of a message that carries several. */
    public static class FileID {
        public String fileWebID;
    }

    /** The number of chat-app preview cards the message carries. */
    public int getAppPreviewCardCount() {
        return appPreviewCardCount;
    }
}
