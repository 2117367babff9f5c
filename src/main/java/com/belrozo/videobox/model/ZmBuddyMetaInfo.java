/*
 * Holds a contact's fields for the contact lists. They are either copied once from a messenger
 * buddy by fromZoomBuddy or set one by one through the setters for a typed-in e-mail entry. The
 * values are a snapshot, so later changes to the buddy do not reach an existing object. The
 * extended entry is built during the copy and is null on objects made with the constructor alone.
 */
package com.belrozo.videobox.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import java.util.ArrayList;
import java.util.List;

import us.zoom.business.buddy.IBuddyExtendInfo;
import us.zoom.proguard.CallbackContext;

/**
 * A contact as the lists show it: what the messenger knows of a buddy, or an e-mail address typed
 * in for someone who is not a contact yet.
 */
public class ZmBuddyMetaInfo {
    /** The contact type of an entry that is not a chat contact (an e-mail address typed in). */
    public static final int CONTACT_TYPE_EXTEND_EMAIL = 1073741824;

    @NonNull
    private final CallbackContext messengerInst;
    @Nullable
    private String jid;
    @Nullable
    private String screenName;
    @Nullable
    private String accountEmail;
    @Nullable
    private String signature;
    private int accountStatus;
    private int presence;
    private boolean robot;
    private boolean zoomRoom;
    private boolean externalUser;
    private boolean myContact;
    private boolean extendEmailContact;
    @Nullable
    private IBuddyExtendInfo buddyExtendInfo;

    /**
     * Leaves every field at its default: null strings, zero status and presence, false flags and
     * no extended entry.
     */
    public ZmBuddyMetaInfo(@NonNull CallbackContext messengerInst) {
        this.messengerInst = messengerInst;
    }

    @Nullable
    public static ZmBuddyMetaInfo fromZoomBuddy(@Nullable ZoomBuddy buddy, @NonNull CallbackContext messengerInst) {
        // A null buddy gives null, so callers of this factory must handle a missing contact.
        if (buddy == null) {
            return null;
        }
        ZmBuddyMetaInfo info = new ZmBuddyMetaInfo(messengerInst);
        info.jid = buddy.getJid();
        info.screenName = buddy.getScreenName();
        info.accountEmail = buddy.getEmail();
        info.signature = buddy.getSignature();
        info.accountStatus = buddy.getAccountStatus();
        info.presence = buddy.getPresence();
        info.robot = buddy.isRobot();
        info.zoomRoom = buddy.isZoomRoom();
        info.externalUser = buddy.isExternalContact();
        info.myContact = buddy.isMyContact();
        // The buddy gives at most one phone number, so the extended entry's list holds zero or one
        // number and index 0 is the only index that can return a value.
        List<String> numbers = new ArrayList<>();
        if (buddy.getPhoneNumber() != null) {
            numbers.add(buddy.getPhoneNumber());
        }
        // extendEmailContact stays false here, so a copied buddy reports contact type 0 until
        // setExtendEmailContact is called.
        info.buddyExtendInfo = new ZmBuddyExtendInfo(numbers, buddy.isIMBlockedByIB());
        return info;
    }

    @Nullable
    public String getJid() {
        return jid;
    }

    public void setJid(@Nullable String jid) {
        this.jid = jid;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    @Nullable
    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(@Nullable String accountEmail) {
        this.accountEmail = accountEmail;
    }

    @Nullable
    public String getSignature() {
        return signature;
    }

    /** 0 active, 1 deactivated, 2 deleted. */
    public int getAccountStatus() {
        return accountStatus;
    }

    /** 0 offline, 1 away, 2 online, 3 busy. */
    public int getPresence() {
        return presence;
    }

    public boolean getIsRobot() {
        return robot;
    }

    public boolean isZoomRoomContact() {
        return zoomRoom;
    }

    public boolean isExternalUser() {
        return externalUser;
    }

    public boolean isMyContact() {
        return myContact;
    }

    public boolean isExtendEmailContact() {
        return extendEmailContact;
    }

    public void setExtendEmailContact(boolean extendEmailContact) {
        this.extendEmailContact = extendEmailContact;
    }

    /**
     * Only the e-mail flag decides the type: true gives CONTACT_TYPE_EXTEND_EMAIL and false gives
     * 0, whatever the other flags say.
     */
    public int getContactType() {
        return extendEmailContact ? CONTACT_TYPE_EXTEND_EMAIL : 0;
    }

    @Nullable
    public IBuddyExtendInfo getBuddyExtendInfo() {
        return buddyExtendInfo;
    }
}
