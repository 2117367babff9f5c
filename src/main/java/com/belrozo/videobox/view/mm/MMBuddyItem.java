/*
 * Holds one contact-list row's data, copied once at construction from a ZmBuddyMetaInfo contact
 * entry. When no entry is given, the three-argument constructor builds one from a ZoomBuddy. After
 * that, fields change only through direct writes to the public ones or through setIsChecked.
 * MMSelectContactsListItem reads the protected fields to bind its view. Only isBlockedByIB goes
 * back to the messenger, looking the buddy up by jid at call time.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.CallbackContext;

/**
 * A row of a contact list: a buddy (with its contact entry), "Anyone", or, in the subclasses, a
 * checkable contact or group of the contact pickers.
 */
public class MMBuddyItem {
    @Nullable
    public String buddyJid;
    /** The list's id of the row: the buddy's jid or the group's id. */
    @Nullable
    public String itemId;
    public boolean isAnyone;
    public int accountStatus;
    @Nullable
    protected String screenName;
    @Nullable
    protected String email;
    protected boolean robot;
    protected boolean auditRobot;
    /** The local path of the row's picture, for a row without a contact entry. */
    @Nullable
    protected String avatar;
    protected boolean checked;
    @Nullable
    protected ZmBuddyMetaInfo localContact;

    public MMBuddyItem() {
    }

    /**
     * Copies jid, name, e-mail, robot flag and account status from the contact, and uses the jid
     * as itemId too. With null every field keeps its default, so buddyJid and itemId stay null.
     * avatar and auditRobot are never set here.
     */
    public MMBuddyItem(@Nullable ZmBuddyMetaInfo localContact) {
        this.localContact = localContact;
        if (localContact != null) {
            buddyJid = localContact.getJid();
            itemId = buddyJid;
            screenName = localContact.getScreenName();
            email = localContact.getAccountEmail();
            robot = localContact.getIsRobot();
            accountStatus = localContact.getAccountStatus();
        }
    }

    public MMBuddyItem(@NonNull CallbackContext messengerInst, @NonNull ZoomBuddy buddy,
                       @Nullable ZmBuddyMetaInfo localContact) {
        // A given contact wins over one built from the buddy. auditRobot is always read from the
        // buddy itself, after the delegated constructor has run.
        this(localContact != null ? localContact : ZmBuddyMetaInfo.fromZoomBuddy(buddy, messengerInst));
        auditRobot = buddy.isAuditRobot();
    }

    @Nullable
    public String getBuddyJid() {
        return buddyJid;
    }

    @Nullable
    public String getItemId() {
        return itemId;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public boolean isRobot() {
        return robot;
    }

    /** A bot that keeps a record of chats for compliance. */
    public boolean isAuditRobot() {
        return auditRobot;
    }

    @Nullable
    public String getAvatar() {
        return avatar;
    }

    @Nullable
    public ZmBuddyMetaInfo getLocalContact() {
        return localContact;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    /** Whether an information barrier keeps me from chatting with this buddy. */
    public boolean isBlockedByIB(@NonNull CallbackContext messengerInst) {
        // The buddy is looked up again on every call rather than kept, so the answer follows the
        // messenger's current state. A missing messenger or no buddy for the jid gives false.
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        ZoomBuddy buddy = zoomMessenger == null ? null : zoomMessenger.getBuddyWithJID(buddyJid);
        return buddy != null && buddy.isIMBlockedByIB();
    }
}
