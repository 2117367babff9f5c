/*
 * Chooses one name per contact through a fixed fallback order, with two aliases that give the same
 * result, and normalises an e-mail address into a jid.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import java.util.Locale;

/**
 * Names of contacts as the chat shows them.
 */
public class BuddyNameUtil {

    /**
     * The name to show for a buddy: the contact entry's name when one is given, else the buddy's
     * screen name, else its e-mail address.
     */
    @NonNull
    public static String getBuddyDisplayName(@Nullable ZoomBuddy buddy, @Nullable ZmBuddyMetaInfo contact) {
        // Example: a contact entry with an empty name plus a buddy with no screen name but an
        // e-mail address gives that address. With no buddy at all, the result is the empty string.
        if (contact != null && !StringUtil.isEmptyOrNull(contact.getScreenName())) {
            return contact.getScreenName();
        }
        if (buddy == null) {
            return "";
        }
        if (!StringUtil.isEmptyOrNull(buddy.getScreenName())) {
            return buddy.getScreenName();
        }
        return buddy.getEmail() == null ? "" : buddy.getEmail();
    }

    @NonNull
    public static String getBuddyName(@Nullable ZoomBuddy buddy, @Nullable ZmBuddyMetaInfo contact) {
        return getBuddyDisplayName(buddy, contact);
    }

    @NonNull
    public static String getDisplayName(@Nullable ZoomBuddy buddy, @Nullable ZmBuddyMetaInfo contact) {
        return getBuddyDisplayName(buddy, contact);
    }

    /** The jid of someone known only by e-mail address. */
    @NonNull
    public static String buildJidFromEmail(@NonNull String email) {
        // Trimmed and lower-cased with the root locale, so addresses differing only in case or
        // surrounding spaces give one jid, whatever the device language.
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
