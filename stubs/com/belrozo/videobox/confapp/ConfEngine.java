package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native conference engine and the meeting server behind it: one meeting, the
 * "conference" part of the data file's "meeting" section (its settings, status, legal notice, chat
 * settings and users), kept and changed in memory. What the other participants and the hosts do
 * (join, leave, rename, change a setting, send, edit or delete a chat message) is done through its
 * methods, which tell the app through the event sink. Its DLP check asks the meeting's messenger,
 * whose policies are the meeting's.
 */
public class ConfEngine implements IDefaultConfContext, IDefaultConfStatus {
    /** The conference instance of the meeting itself. */
    public static final int CONF_INST_DEFAULT = 1;
    /** The status command each setting's change is announced with. */
    private static final Map<String, Integer> STATUS_COMMANDS = new HashMap<>();

    static {
        STATUS_COMMANDS.put("attendeeChatPrivilege", 30);
        STATUS_COMMANDS.put("panelistChatPrivilege", 30);
        STATUS_COMMANDS.put("allowAttendeeChat", 31);
        STATUS_COMMANDS.put("privateChatOff", 31);
        STATUS_COMMANDS.put("legalNotice", 93);
        STATUS_COMMANDS.put("e2ee", 239);
        STATUS_COMMANDS.put("chatDisabled", 241);
        STATUS_COMMANDS.put("chatDisabledByDlp", 242);
    }

    /** Where the engine's events go: the app's conference UI. */
    public interface EventSink {
        /** eventType 0: the users joined, 1: they left. */
        void onUserEvents(int confInstType, int eventType, @NonNull long[] userIds);

        /** cmd 1: the user's role changed, 46: the user was renamed. */
        void onUserStatusChanged(int confInstType, int cmd, long userId, int action);

        void onConfStatusChanged(int cmd, long value);

        /** change 0: a new chat message, 1: an edited one, 2: a deleted one. */
        void onChatMessageChanged(int change, @NonNull String messageId, @Nullable String senderJid,
                @Nullable String senderName, @Nullable String content);
    }

    @NonNull
    private final JSONObject data;
    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final CmmUserList userList;
    @NonNull
    private final ZoomQAComponent qaComponent = new ZoomQAComponent(this);
    @Nullable
    private EventSink sink;

    public ConfEngine(@NonNull JSONObject data, @NonNull ZoomMessenger messenger) {
        this.data = data;
        this.messenger = messenger;
        userList = new CmmUserList(data.optLong("myNodeId"));
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            userList.users.add(new CmmUser(users.optJSONObject(i)));
        }
    }

    public void setEventSink(@Nullable EventSink sink) {
        this.sink = sink;
    }

    @NonNull
    public CmmUserList getUserList() {
        return userList;
    }

    /** The webinar's Q&A service. */
    @NonNull
    public ZoomQAComponent getQAComponent() {
        return qaComponent;
    }

    @Override
    public boolean isE2EEncMeeting() {
        return data.optBoolean("e2ee");
    }

    @Override
    public boolean isPrivateChatOFF() {
        return data.optBoolean("privateChatOff");
    }

    @Override
    public boolean isWebinar() {
        return data.optBoolean("webinar");
    }

    @Override
    public boolean isDisplayWebinarChatSettingEnabled() {
        return data.optBoolean("displayWebinarChatSetting");
    }

    @Override
    public int getAttendeeDefaultChatTo() {
        return data.optInt("attendeeDefaultChatTo", 1);
    }

    @Override
    public int getAttendeeChatPriviledge() {
        return data.optInt("attendeeChatPrivilege", 1);
    }

    @Override
    public int getPanelistChatPrivilege() {
        return data.optInt("panelistChatPrivilege", 1);
    }

    /** Attendees and those in the waiting room may chat at all. */
    public boolean isAllowAttendeeOrWaitingRoomerChat() {
        return data.optBoolean("allowAttendeeChat", true);
    }

    /** The hosts turned chat off for the meeting. */
    public boolean isChatDisabled() {
        return data.optBoolean("chatDisabled");
    }

    /** The account's DLP policy turned chat off for the meeting. */
    public boolean isChatDisabledByDlp() {
        return data.optBoolean("chatDisabledByDlp");
    }

    /** The chat's legal notice: its type and subtype, 0 and 0 for none. */
    @NonNull
    public int[] getLegalNoticeInfo() {
        JSONArray notice = data.optJSONArray("legalNotice");
        return new int[] {notice == null ? 0 : notice.optInt(0), notice == null ? 0 : notice.optInt(1)};
    }

    public boolean isInGR() {
        return data.optBoolean("inGR");
    }

    public boolean isInBreakoutRoom() {
        return data.optBoolean("inBreakoutRoom");
    }

    /** Chat between breakout rooms is allowed. */
    public boolean isCrossBOChatAllowed() {
        return data.optBoolean("crossBOChat");
    }

    /** An information barrier keeps me from sending files. */
    public boolean isFileInfoBarrier() {
        return data.optBoolean("fileInfoBarrier");
    }

    public boolean isQAConnected() {
        return data.optBoolean("qaConnected", true);
    }

    /** Chat setting: a direct message to me makes its sender the target of my next message. */
    public boolean isAutoSwitchReplyTarget() {
        return data.optBoolean("autoSwitchReplyTarget");
    }

    /** DLP checks run on what I send. */
    public boolean isMyDlpEnabled() {
        return data.optBoolean("myDlpEnabled");
    }

    /**
     * Checks a message against the meeting's DLP policies: the level is the matching policy's
     * action (2 ask before sending, 3 block), 0 when none matches.
     */
    @NonNull
    public ConfAppProtos.DLPCheckResult dlpCheckAndReport(@NonNull String text, @Nullable String targetName) {
        IMProtos.DlpPolicyCheckResult check = messenger.checkDlpPolicy(text);
        return ConfAppProtos.DLPCheckResult.newBuilder().setLevel(check.getResult() ? check.getPolicy().getActionType() : 0)
                .setPolicyName(check.getPolicy().getPolicyName()).build();
    }

    /** A host changes a setting of the meeting; the app is told when the setting has a command. */
    public void changeSetting(@NonNull String key, @NonNull Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        Integer cmd = STATUS_COMMANDS.get(key);
        if (cmd != null && sink != null) {
            sink.onConfStatusChanged(cmd, 0);
        }
    }

    /** Someone joins the meeting (an entry like those of "users"). */
    public void joinUser(@NonNull JSONObject user) {
        CmmUser joined = new CmmUser(user);
        userList.leftUsers.remove(userList.getLeftUserById(joined.getNodeId()));
        userList.users.add(joined);
        if (sink != null) {
            sink.onUserEvents(CONF_INST_DEFAULT, 0, new long[] {joined.getNodeId()});
        }
    }

    public void leaveUser(long nodeId) {
        CmmUser user = userList.getUserById(nodeId);
        if (user == null) {
            return;
        }
        userList.users.remove(user);
        userList.leftUsers.add(user);
        if (sink != null) {
            sink.onUserEvents(CONF_INST_DEFAULT, 1, new long[] {nodeId});
        }
    }

    public void renameUser(long nodeId, @NonNull String name) {
        changeUser(nodeId, "name", name, 46);
    }

    /** A host changes a user's role, for example lets them in from the waiting room. */
    public void setUserRole(long nodeId, @NonNull String role) {
        changeUser(nodeId, "role", role, 1);
    }

    private void changeUser(long nodeId, @NonNull String key, @NonNull String value, int cmd) {
        CmmUser user = userList.getUserById(nodeId);
        if (user == null) {
            return;
        }
        user.put(key, value);
        if (sink != null) {
            sink.onUserStatusChanged(CONF_INST_DEFAULT, cmd, nodeId, 0);
        }
    }

    /**
     * A participant sends a chat message to everyone (receiver 0) or to one user. It is stored in
     * the meeting's chat session; returns its id, or null for an unknown sender.
     */
    @Nullable
    public String receiveChatMessage(long senderNodeId, long receiverNodeId, @NonNull String body) {
        CmmUser sender = userList.getUserById(senderNodeId);
        CmmUser receiver = receiverNodeId == 0 ? null : userList.getUserById(receiverNodeId);
        if (sender == null || (receiverNodeId != 0 && receiver == null)) {
            return null;
        }
        String messageId = messenger.receiveMeetChatMessage(sender.getJid(), receiver == null ? 0 : 3,
                receiver == null ? null : receiver.getJid(), body);
        if (messageId != null && sink != null) {
            sink.onChatMessageChanged(0, messageId, sender.getJid(), sender.getScreenName(), body);
        }
        return messageId;
    }

    /** The sender of a meeting chat message edits it. */
    public boolean editChatMessage(@NonNull String messageId, @NonNull String body) {
        String senderJid = messenger.editMeetChatMessage(messageId, body);
        if (senderJid == null) {
            return false;
        }
        if (sink != null) {
            CmmUser sender = userList.getAnyUserByJid(senderJid);
            sink.onChatMessageChanged(1, messageId, senderJid, sender == null ? null : sender.getScreenName(), body);
        }
        return true;
    }

    /** A meeting chat message is deleted (by its sender or a host). */
    public boolean deleteChatMessage(@NonNull String messageId) {
        if (!messenger.deleteMeetChatMessage(messageId)) {
            return false;
        }
        if (sink != null) {
            sink.onChatMessageChanged(2, messageId, null, null, null);
        }
        return true;
    }
}
