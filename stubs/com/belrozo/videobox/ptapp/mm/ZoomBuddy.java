package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Stand-in for the native engine's contact: one entry of the data file's "buddies" (or "me").
 */
public class ZoomBuddy {
    @NonNull
    private final JSONObject data;

    public ZoomBuddy(@NonNull JSONObject data) {
        this.data = data;
    }

    @NonNull
    public String getJid() {
        return data.optString("jid");
    }

    @Nullable
    public String getScreenName() {
        return data.optString("screenName", null);
    }

    @Nullable
    public String getEmail() {
        return data.optString("email", null);
    }

    @Nullable
    public String getPhoneNumber() {
        return data.optString("phoneNumber", null);
    }

    /** 0 active, 1 deactivated, 2 deleted. */
    public int getAccountStatus() {
        return data.optInt("accountStatus");
    }

    /** 0 offline, 1 away, 2 online, 3 busy. */
    public int getPresence() {
        return data.optInt("presence");
    }

    /** The finer state under the presence; 4 is "in a meeting". */
    public int getPresenceStatus() {
        return data.optInt("presenceStatus");
    }

    /** 2 when the contact cannot take an encrypted message of the given kind. */
    public int getE2EAbility(int kind) {
        return data.optBoolean("e2e", true) ? 1 : 2;
    }

    public boolean isRobot() {
        return data.optBoolean("robot");
    }

    /** A bot that keeps a record of chats for compliance. */
    public boolean isAuditRobot() {
        return data.optBoolean("auditRobot");
    }

    @Nullable
    public String getRobotCmdPrefix() {
        return data.optString("robotCmdPrefix", null);
    }

    /** The welcome message a bot posts when asked (ZoomMessageTemplate). */
    @Nullable
    public String getRobotWelcome() {
        return data.optString("robotWelcome", null);
    }

    public boolean isZoomRoom() {
        return data.optBoolean("room");
    }

    public boolean getIsRoomDevice() {
        return data.optBoolean("room");
    }

    public boolean isExternalContact() {
        return data.optBoolean("external");
    }

    /** The contact's custom status message. */
    @Nullable
    public String getSignature() {
        return data.optString("signature", null);
    }

    /** One of my contacts (not only someone met in a channel). */
    public boolean isMyContact() {
        return data.optBoolean("contact", true);
    }

    /** An information barrier keeps me from chatting with this contact. */
    public boolean isIMBlockedByIB() {
        return data.optBoolean("ibBlocked");
    }

    public boolean isContactCanChat() {
        return getAccountStatus() == 0;
    }
}
