/*
 * Extends the contact row with picker flags (hint kinds, notes, disabled, external) that the
 * owning list sets. bindView draws the row into an MMSelectContactsListItemView. It reads the
 * name, jid and checked state from the parent class and looks up presence through
 * MessengerProvider's messenger at bind time, so each bind shows the presence of that moment.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.MessengerProvider;
import us.zoom.videomeetings.R;

/**
 * A contact row of the contact pickers; also the pending e-mail, "almost there" and "no matches"
 * rows of a directory search.
 */
public class MMSelectContactsListItem extends MMBuddyItem {
    /** The buddy's presence when available. */
    private static final int PRESENCE_ONLINE = 2;

    private boolean almostThere;
    private boolean noMatches;
    private boolean needToShowAddExternalUserLayout;
    @Nullable
    private String note;
    private boolean showNotes;
    private boolean folderMode;
    @Nullable
    private String folderId;
    private boolean disabled;
    /**
     * Defaults to true, so a row counts as includable until the list says otherwise.
     */
    private boolean includeExternal = true;

    public MMSelectContactsListItem(@Nullable ZmBuddyMetaInfo contact) {
        super(contact);
    }

    public boolean isAlmostThere() {
        return almostThere;
    }

    public void setAlmostThere(boolean almostThere) {
        this.almostThere = almostThere;
    }

    public boolean isNoMatches() {
        return noMatches;
    }

    public void setNoMatches(boolean noMatches) {
        this.noMatches = noMatches;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    /**
     * Returns the same object as getLocalContact, under the name the pickers use.
     */
    @Nullable
    public ZmBuddyMetaInfo getAddrBookItem() {
        return localContact;
    }

    public boolean isNeedToShowAddExternalUserLayout() {
        return needToShowAddExternalUserLayout;
    }

    public void setNeedToShowAddExternalUserLayout(boolean show) {
        this.needToShowAddExternalUserLayout = show;
    }

    public void setNote(@Nullable String note) {
        this.note = note;
    }

    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void setFolderId(@Nullable String folderId) {
        this.folderId = folderId;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setIsDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /** False for a contact from outside the organization that may not be added. */
    public boolean isIncludeExternal() {
        return includeExternal;
    }

    public void setIncludeExternal(boolean includeExternal) {
        this.includeExternal = includeExternal;
    }

    /** The row keeps no mark of a tap on the add-external-contact link: nothing reads one. */
    public void setClickedOnAddExternalContactShareLink(boolean clicked) {
    }

    /**
     * Shows the contact in its row, every part set anew since rows are reused. The note, when there
     * is one to show, takes the description's place. The picker asks for none of the other parts a
     * contact row may have (e-mail, external label, account status), so this row leaves them out.
     * The "almost there" and "no matches" rows keep the hint they were made with.
     */
    public void bindView(@NonNull MMSelectContactsListItemView itemView, boolean showCheck, boolean hidePresence,
                         @Nullable String description, boolean showDescription, boolean showEmail,
                         boolean showExternalLabel, boolean showAccountStatus, boolean showDisabled) {
        // Hint rows return before touching the view, so whatever showEmptyHint put there stays.
        if (almostThere || noMatches) {
            return;
        }
        // Always the generic contact drawable, whatever the contact.
        itemView.setAvatar(R.drawable.zm_ic_avatar_contact);
        itemView.setScreenName(screenName);
        itemView.setCheckVisible(showCheck);
        itemView.setChecked(checked);
        itemView.setHidePresencePanel(hidePresence);
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        ZoomBuddy buddy = zoomMessenger == null ? null : zoomMessenger.getBuddyWithJID(buddyJid);
        // Online only when presence equals PRESENCE_ONLINE. A missing messenger or no buddy for
        // the jid shows offline.
        itemView.setOnline(buddy != null && buddy.getPresence() == PRESENCE_ONLINE);
        // With showNotes true, the note is shown even when showDescription is false. With
        // showNotes false and showDescription true, the description is shown. setDescription still
        // hides a null or empty text.
        itemView.setDescription(showNotes ? note : description, showNotes || showDescription);
        itemView.showAddExternalUserLayout(false);
        // Half opacity needs both showDisabled and disabled. The reset to 1 matters because a
        // reused view may keep the 0.5 of an earlier row.
        itemView.setAlpha(showDisabled && disabled ? 0.5f : 1f);
    }
}
